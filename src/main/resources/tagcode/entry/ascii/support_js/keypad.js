// On-screen keypad shared by the HMI data entry keypads: draws a grid of keys into the div the
// entry field opens, edits a text buffer and, on Enter, sends the value for keyTag as a bubbling
// 'keypadenter' event (detail: {tag, value}) that the page's tag writer handles.
export class Keypad {
    constructor(divId, x, y, width, height, rows) {
        this.div = document.getElementById(divId);
        this.x = x; this.y = y; this.width = width; this.height = height;
        this.rows = rows;
        this.keyTag = ''; this.notifyTag = '';
        this.handshakeTag = ''; this.handshakeTimeout = 0;
        this.value = '';
        this.buffer = '';
        this.callbackFunc = (values) => this.update(values);
    }

    // Keeps the current value of keyTag from a tag update (a Map or a plain object of tag values).
    update(values) {
        if (!values) return;
        const v = values instanceof Map ? values.get(this.keyTag) : values[this.keyTag];
        if (v !== undefined) this.value = String(v);
    }

    open() {
        this.buffer = '';
        this.render();
        this.div.style.zIndex = 100;
        this.div.style.display = 'block';
    }

    close() {
        this.div.style.display = 'none';
        this.div.style.zIndex = -5;
    }

    render() {
        this.div.innerHTML = '';
        const display = document.createElement('div');
        display.className = 'keypad-display';
        display.textContent = this.buffer || this.value;
        this.div.appendChild(display);
        for (const row of this.rows) {
            const line = document.createElement('div');
            for (const key of row) {
                const button = document.createElement('button');
                button.textContent = key;
                button.onclick = () => this.press(key);
                line.appendChild(button);
            }
            this.div.appendChild(line);
        }
    }

    press(key) {
        if (key === 'Enter') {
            if (this.accept(this.buffer)) {
                this.div.dispatchEvent(new CustomEvent('keypadenter', {
                    bubbles: true, detail: { tag: this.keyTag, value: this.convert(this.buffer) } }));
                this.close();
            }
            return;
        }
        if (key === 'Esc') { this.close(); return; }
        if (key === 'Back') this.buffer = this.buffer.slice(0, -1);
        else if (key === 'Clr') this.buffer = '';
        else this.buffer = this.append(this.buffer, key);
        this.render();
    }

    append(buffer, key) { return buffer + key; }
    accept(buffer) { return true; }
    convert(buffer) { return buffer; }
}
