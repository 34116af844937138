/*
 * Dockable frame of the main window that shows the status of the CPU.
 */
package unnamed;

@SuppressWarnings("serial")
public class StatusFrame extends ToolFrame {

    private static StatusFrame instance = null;

    public static synchronized StatusFrame getInstance() {
        if (instance == null) {
            instance = new StatusFrame();
        }
        return instance;
    }

    private StatusFrame() {
        super("Status", "Status", "Status");
    }

    @Override
    protected void init() {
        throw new UnsupportedOperationException("gap");
    }
}
