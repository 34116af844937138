/*
 * System information of the connected CPU, reached from the Tools menu.
 */
package unnamed;

public final class SystemInfoPanel {

    private SystemInfoPanel() {
    }

    /** The action that shows it. */
    public static ActionBase getInstance() {
        throw new UnsupportedOperationException("gap");
    }
}
