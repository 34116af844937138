/*
 * Ladder symbol settings of the user: the contact style of the drawn symbols, 1 for single-line
 * and 2 for double-line contacts, kept in the user preferences.
 */
package unnamed;

public class Symbol {

    /** Single-line contacts. */
    public static final int CONTACT_SINGLE = 1;
    /** Double-line contacts. */
    public static final int CONTACT_DOUBLE = 2;

    private static final String NODE = "com.renlalio.apps.pac.desktop.ladder";
    private static final String KEY = "contactStyle";

    private Symbol() {
    }

    /** The contact style chosen by the user, CONTACT_SINGLE when none was chosen. */
    public static int getContactStyle() {
        return PreferenceNodes.getNode(NODE).getInt(KEY, CONTACT_SINGLE);
    }
}
