/*
 * Text document of IPv4 address fields: it takes digits and dots only, as long as the text keeps
 * at most four parts of at most three digits each.
 */
package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

@SuppressWarnings("serial")
public class IpAddressDocument extends PlainDocument {

    @Override
    public void insertString(int offset, String str, AttributeSet attributes) throws BadLocationException {
        if (str == null) {
            return;
        }
        String text = getText(0, getLength());
        String result = text.substring(0, offset) + str + text.substring(offset);
        if (result.chars().allMatch(c -> Character.isDigit(c) || c == '.') && fits(result)) {
            super.insertString(offset, str, attributes);
        }
    }

    private static boolean fits(String text) {
        String[] parts = text.split("\\.", -1);
        if (parts.length > 4) {
            return false;
        }
        for (String part : parts) {
            if (part.length() > 3) {
                return false;
            }
        }
        return true;
    }
}
