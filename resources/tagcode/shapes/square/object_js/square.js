// Rectangle gadget of an exported HMI page: a box placed in percent of the page, drawn with the
// border and fill set on it, shown or hidden by its visibility rule as its tag values arrive.
export class Square {
    static VISIBILITY_OPERATOR = {Greater: 'Greater', Less: 'Less', Bit: 'Bit', Range: 'Range', Visible: 'Visible'};

    constructor(id, x, y, width, height) {
        this.id = id;
        this.box = {x, y, width, height};
        this.callbackFunc = values => this.update(values);
    }

    setVisibilityCondition(condition) {
        this.condition = condition;
    }

    update(values) {
        const rule = this.condition;
        if (!rule || rule.visibility === Square.VISIBILITY_OPERATOR.Visible || !(rule.tags[0] in values)) {
            return;
        }
        const value = Number(values[rule.tags[0]]);
        let shown = rule.visibility === 'Greater' ? value > rule.bottomValue
            : rule.visibility === 'Less' ? value < rule.topValue
            : rule.visibility === 'Bit' ? value !== 0
            : value >= rule.bottomValue && value <= rule.topValue;
        if (rule.negation) {
            shown = !shown;
        }
        document.getElementById(this.id).style.visibility = shown ? 'visible' : 'hidden';
    }

    render() {
        const draw = () => Object.assign(document.getElementById(this.id).style, {
            position: 'absolute', left: this.box.x + '%', top: this.box.y + '%',
            width: this.box.width + '%', height: this.box.height + '%',
            border: this.borderThickness + 'px ' + String(this.borderStyle).toLowerCase() + ' ' + this.borderColor,
            backgroundColor: this.backgroundColor === 'null' ? 'transparent' : this.backgroundColor,
            transform: 'rotate(' + this.rotateDeg + 'deg)',
            boxShadow: this.hasShadow ? '3px 3px 5px #888' : 'none'
        });
        document.readyState === 'loading' ? document.addEventListener('DOMContentLoaded', draw) : draw();
    }
}
