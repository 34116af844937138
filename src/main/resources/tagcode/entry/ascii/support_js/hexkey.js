// Hexadecimal keypad of the HMI numeric entry field: digits 0-F, at most numOfDigits of them,
// accepted only within _min.._max.
import { Keypad } from './keypad.js';

export class HexKey extends Keypad {
    constructor(divId, x, y, width, height) {
        super(divId, x, y, width, height,
              [['C', 'D', 'E', 'F'], ['8', '9', 'A', 'B'], ['4', '5', '6', '7'], ['0', '1', '2', '3'], ['Back', 'Clr', 'Esc', 'Enter']]);
        this.numOfDigits = 8; this.numOfFractionalDigits = 0; this.justifyMode = '';
        this._min = 0; this._max = 0xFFFFFFFF;
    }

    append(buffer, key) { return buffer.length < this.numOfDigits ? buffer + key : buffer; }

    accept(buffer) {
        const number = parseInt(buffer, 16);
        return buffer !== '' && number >= this._min && number <= this._max;
    }

    convert(buffer) { return parseInt(buffer, 16); }
}
