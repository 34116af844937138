/*
 * Dockable frame of the main window that shows the status of the CPU.
 */
package unnamed;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

@SuppressWarnings("serial")
public class StatusFrame extends ToolFrame {

    private final JLabel status = new JLabel("", SwingConstants.LEFT);

    private static StatusFrame instance = null;

    public static synchronized StatusFrame getInstance() {
        if (instance == null) {
            instance = new StatusFrame();
        }
        return instance;
    }

    private StatusFrame() {
        super("Status", "Status", "Status");
        // The link to the PLC reports its changes ("Online", "State") as they happen.
        OnlineState.AddPropertyChangeListener(e -> showContent());
    }

    @Override
    protected void init() {
        status.setVerticalAlignment(SwingConstants.TOP);
        getContentPane().add(status);
    }

    /** The CPU of the open project and the link to it: online or offline, and the CPU's state. */
    @Override
    protected void showContent() {
        String cpu = MainViewFrame.describe(ProjectManager.getProject());
        status.setText(cpu.replace("</html>", "<br>CPU link: " + (OnlineState.isOnline()
                ? "online, state " + PlcManager.getState() : "offline") + "</html>"));
    }

    @Override
    protected void onShow() {
        showContent();
    }
}
