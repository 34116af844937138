// Text keyboard of the HMI ASCII entry field: letters, digits and space, at most maxTextLength
// characters, with a Shift key for capitals.
import { Keypad } from './keypad.js';

export class Qwerty extends Keypad {
    constructor(divId, x, y, width, height) {
        super(divId, x, y, width, height, []);
        this.maxTextLength = 80;
        this.shift = false;
        this.setRows();
    }

    setRows() {
        const letters = ['qwertyuiop', 'asdfghjkl', 'zxcvbnm'].map(r => [...(this.shift ? r.toUpperCase() : r)]);
        this.rows = [[...'1234567890', 'Back'], [...letters[0], 'Clr'], [...letters[1], 'Esc'],
                     ['Shift', ...letters[2], '.', '-'], ['Space', 'Enter']];
    }

    press(key) {
        if (key === 'Shift') { this.shift = !this.shift; this.setRows(); this.render(); return; }
        super.press(key === 'Space' ? ' ' : key);
    }

    append(buffer, key) { return buffer.length < this.maxTextLength ? buffer + key : buffer; }
}
