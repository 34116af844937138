/*
 * Text document that caps the length of its text and can refuse spaces (as in names).
 */
package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

@SuppressWarnings("serial")
public class FilterDocument extends PlainDocument {

    private int maxLength = Integer.MAX_VALUE;
    private boolean allowSpaces = true;

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setAllowSpaces(boolean allowSpaces) {
        this.allowSpaces = allowSpaces;
    }

    @Override
    public void insertString(int offset, String str, AttributeSet attributes) throws BadLocationException {
        if (str == null) {
            return;
        }
        if (!allowSpaces) {
            str = str.replace(" ", "");
        }
        int room = maxLength - getLength();
        if (room <= 0) {
            return;
        }
        super.insertString(offset, str.length() > room ? str.substring(0, room) : str, attributes);
    }
}
