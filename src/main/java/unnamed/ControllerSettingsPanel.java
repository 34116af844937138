/*
 * Settings of the controller (CPU) of the project, reached from the Setup menu.
 */
package unnamed;

public final class ControllerSettingsPanel {

    private ControllerSettingsPanel() {
    }

    /** The action that shows it. */
    public static ActionBase getAction() {
        throw new UnsupportedOperationException("gap");
    }
}
