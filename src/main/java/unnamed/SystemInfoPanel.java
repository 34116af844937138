/*
 * System information of the connected CPU, reached from the Tools menu.
 */
package unnamed;

public final class SystemInfoPanel {

    private SystemInfoPanel() {
    }

    private static ActionBase action = null;

    /** The action that shows it: the CPU's status frame. */
    public static synchronized ActionBase getInstance() {
        if (action == null) {
            action = ActionBase.create("System Information", e -> StatusFrame.getInstance().showFrame());
        }
        return action;
    }
}
