/*
 * Number document of number fields that also filters typing: it takes typed text only while the
 * whole text still reads as (the start of) a number the field allows: digits only, or with a sign
 * when negatives are allowed and a decimal point when decimals are; a complete number must not pass
 * the maximum, or for negative numbers the minimum. Subclasses can widen accepts.
 */
package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

@SuppressWarnings("serial")
public class FilteredDocument extends NumberDocument {

    private boolean allowDecimal = true;
    private boolean allowNegative = true;
    private boolean digitsOnly;

    public void setAllowDecimal(boolean allowDecimal) {
        this.allowDecimal = allowDecimal;
    }

    public void setAllowNegative(boolean allowNegative) {
        this.allowNegative = allowNegative;
    }

    /** With digitsOnly, only the characters 0 to 9 are taken, after a minus where negatives are. */
    public void setDigitsOnly(boolean digitsOnly) {
        this.digitsOnly = digitsOnly;
    }

    @Override
    public void insertString(int offset, String str, AttributeSet attributes) throws BadLocationException {
        if (str == null) {
            return;
        }
        String text = getText(0, getLength());
        String result = text.substring(0, offset) + str + text.substring(offset);
        if (accepts(result)) {
            super.insertString(offset, str, attributes);
        }
    }

    /** Whether the field may hold this text. */
    protected boolean accepts(String text) {
        if (text.isEmpty()) {
            return true;
        }
        if (digitsOnly && !text.matches(allowNegative ? "-?\\d*" : "\\d*")) {
            return false;
        }
        int start = 0;
        if (text.charAt(0) == '-') {
            if (!allowNegative) {
                return false;
            }
            start = 1;
        }
        boolean point = false;
        for (int i = start; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '.' && allowDecimal && !point) {
                point = true;
            } else if (!Character.isDigit(c)) {
                return false;
            }
        }
        if (text.length() == start || text.endsWith(".")) {
            return true;
        }
        try {
            double value = Double.parseDouble(text);
            double max = getMax() == null ? Double.POSITIVE_INFINITY : getMax().doubleValue();
            double min = getMin() == null ? Double.NEGATIVE_INFINITY : getMin().doubleValue();
            return value <= max && (value >= 0 || value >= min);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
