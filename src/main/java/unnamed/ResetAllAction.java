/*
 * Reapplies the instructions panel's category colors and repaints the workspace, so instructions
 * drawn there show the defaults. Failures are logged rather than thrown.
 */
package unnamed;

import java.awt.event.ActionEvent;

/**
 * Resets all instruction colors to their defaults.<br>
 * <b>Only enabled when instruction coloring is enabled.</b>
 */
public class ResetAllAction extends ActionBase {

    protected ResetAllAction() {
        super("Reset All to Defaults");
        // The enabled state is read once, at construction. Nothing in this class updates it
        // afterward.
        setEnabled(InstructionsPanel.getInstance().isColoringEnabled());
    }

    @Override
    public void performAction(ActionEvent ae) {
        try {
            InstructionsPanel.getInstance().applyCategoryColors();
            MainWindow.getInstance().getWorkspacePane().repaint();
        } catch (Exception e) {
            LegacyLogger.log(e);
        }
    }
}
