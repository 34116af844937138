// Rectangle gadget of an exported HMI page: a positioned box drawn with the border and fill set
// on it after construction.
export class Square {
    constructor(id, x, y, width, height) {
        this.element = document.getElementById(id) || document.body.appendChild(document.createElement('div'));
        Object.assign(this.element.style, {position: 'absolute', left: x + 'px', top: y + 'px', width: width + 'px', height: height + 'px'});
        queueMicrotask(() => this.draw());
    }

    draw() {
        Object.assign(this.element.style, {
            border: this.borderThickness + 'px ' + (this.borderStyle || 'solid').toLowerCase() + ' ' + this.borderColor,
            backgroundColor: this.backgroundColor,
            transform: 'rotate(' + this.rotateDeg + 'deg)',
            boxShadow: this.hasShadow ? '3px 3px 5px #888' : 'none'
        });
    }
}
