// Decimal keypad of the HMI numeric entry field: digits, sign and point, limited to
// numOfDigits / numOfFractionalDigits, and accepted only within _min.._max.
import { Keypad } from './keypad.js';

export class TenKey extends Keypad {
    constructor(divId, x, y, width, height) {
        super(divId, x, y, width, height,
              [['7', '8', '9', 'Back'], ['4', '5', '6', 'Clr'], ['1', '2', '3', 'Esc'], ['-', '0', '.', 'Enter']]);
        this.numOfDigits = 10; this.numOfFractionalDigits = 0; this.justifyMode = '';
        this._min = -Infinity; this._max = Infinity;
    }

    append(buffer, key) {
        if (key === '-') return buffer.startsWith('-') ? buffer.slice(1) : '-' + buffer;
        if (key === '.' && (this.numOfFractionalDigits <= 0 || buffer.includes('.'))) return buffer;
        const [whole, fraction] = (buffer + key).replace('-', '').split('.');
        if (whole.length > this.numOfDigits || (fraction || '').length > this.numOfFractionalDigits) return buffer;
        return buffer + key;
    }

    accept(buffer) {
        const number = Number(buffer);
        return buffer !== '' && !isNaN(number) && number >= this._min && number <= this._max;
    }

    convert(buffer) { return Number(buffer); }
}
