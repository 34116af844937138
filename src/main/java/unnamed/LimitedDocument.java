/*
 * Text document that caps its text at a maximum length. Unless it accepts any text, it also
 * refuses control characters (line breaks, tabs). Subclasses add their own checks in isValid.
 */
package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class LimitedDocument extends FilterDocument {

    private int maxLength;
    private final boolean acceptAnyText;

    /** No length cap; control characters refused. */
    public LimitedDocument() {
        this(0, false);
    }

    /** No length cap. */
    public LimitedDocument(boolean acceptAnyText) {
        this(0, acceptAnyText);
    }

    /** Text of at most maxLength characters, without control characters. */
    public LimitedDocument(int maxLength) {
        this(maxLength, false);
    }

    /**
     * @param maxLength the longest text accepted; 0 or less for no cap
     * @param acceptAnyText whether control characters are accepted too
     */
    public LimitedDocument(int maxLength, boolean acceptAnyText) {
        this.maxLength = maxLength;
        this.acceptAnyText = acceptAnyText;
    }

    /** Sets the longest text accepted; 0 or less for no cap. Text already there stays. */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /** Whether newValue, the whole text an edit would leave, may stand. */
    protected boolean isValid(String newValue) {
        if (maxLength > 0 && newValue.length() > maxLength) {
            return false;
        }
        if (!acceptAnyText) {
            for (int i = 0; i < newValue.length(); i++) {
                if (Character.isISOControl(newValue.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
        if (text == null) {
            return;
        }
        String current = getText(0, getLength());
        String newValue = current.substring(0, offset) + text + current.substring(offset);
        if (isValid(newValue)) {
            super.insertString(offset, text, attributes);
        }
    }

    @Override
    public void remove(int offset, int length) throws BadLocationException {
        String current = getText(0, getLength());
        String newValue = current.substring(0, offset) + current.substring(offset + length);
        if (isValid(newValue)) {
            super.remove(offset, length);
        }
    }
}
