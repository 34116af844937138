/*
 * Number document that accepts only the characters of a decimal, hexadecimal (0x) or floating
 * point number: no minus sign when it is non-negative, no decimal point in integer mode. It
 * parses its text into a number.
 */
package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class NumericDocument extends NumberDocument {

    private static final String NUMBER_CHARS = "0123456789abcdefABCDEFxX.+-";
    /** Text that is a number or the start of one: decimal, 0x hexadecimal or floating point. */
    private static final String NUMBER_START = "[+-]?(0+[xX][0-9a-fA-F]*|[0-9]*\\.?[0-9]*([eE][+-]?[0-9]*)?)";

    private final boolean nonNegative;
    private boolean integerOnly;

    public NumericDocument(boolean nonNegative) {
        this.nonNegative = nonNegative;
    }

    /** In integer mode the document refuses a decimal point. */
    public void setIntegerOnly(boolean integerOnly) {
        this.integerOnly = integerOnly;
    }

    @Override
    public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
        if (text == null) {
            return;
        }
        for (char c : text.toCharArray()) {
            if (NUMBER_CHARS.indexOf(c) < 0 || (nonNegative && c == '-') || (integerOnly && c == '.')) {
                return;
            }
        }
        if (!new StringBuilder(getText(0, getLength())).insert(offset, text).toString().matches(NUMBER_START)) {
            return;
        }
        super.insertString(offset, text, attributes);
    }

    /**
     * The number text stands for: a Long for whole numbers (decimal or 0x hexadecimal), else a
     * Double. Null when it is no number; without strict, a text that only starts with a number
     * gives that number.
     */
    public Number parse(String text, boolean strict) {
        String t = text.trim();
        Number value = parseNumber(t);
        if (value == null && !strict) {
            for (int end = t.length() - 1; end > 0 && value == null; end--) {
                value = parseNumber(t.substring(0, end));
            }
        }
        return value;
    }

    private static Number parseNumber(String t) {
        try {
            boolean negative = t.startsWith("-");
            String digits = (negative || t.startsWith("+")) ? t.substring(1) : t;
            if (digits.startsWith("0x") || digits.startsWith("0X")) {
                long v = Long.parseLong(digits.substring(2), 16);
                return negative ? -v : v;
            }
            if (t.indexOf('.') < 0 && t.indexOf('e') < 0 && t.indexOf('E') < 0) {
                return Long.parseLong(t);
            }
            return Double.parseDouble(t);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
