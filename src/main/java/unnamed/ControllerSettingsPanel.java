/*
 * Settings of the controller (CPU) of the project, reached from the Setup menu.
 */
package unnamed;

public final class ControllerSettingsPanel {

    private ControllerSettingsPanel() {
    }

    private static ActionBase action = null;

    /** The action that shows it: the controller's settings are edited in the hardware configuration frame. */
    public static synchronized ActionBase getAction() {
        if (action == null) {
            action = ActionBase.create("Controller Settings", e -> HardwareConfigPanel.getInstance().showFrame());
        }
        return action;
    }
}
