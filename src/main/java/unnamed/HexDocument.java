/*
 * Text document that takes only hexadecimal digits (0-9, A-F, a-f).
 */
package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

@SuppressWarnings("serial")
public class HexDocument extends PlainDocument {

    @Override
    public void insertString(int offset, String str, AttributeSet attributes) throws BadLocationException {
        if (str != null && str.chars().allMatch(c -> Character.digit(c, 16) >= 0)) {
            super.insertString(offset, str, attributes);
        }
    }
}
