/*
 * Window that shows a module of the project found by the tag search; navigating to a module's
 * entry brings it up.
 */
package unnamed;

public class ModuleWindow {

    private static ModuleWindow instance = null;

    public static synchronized ModuleWindow getInstance() {
        if (instance == null) {
            instance = new ModuleWindow();
        }
        return instance;
    }

    protected ModuleWindow() {
    }

    /** Shows the window and brings it to the front: the modules are set up in the hardware configuration. */
    public void showWindow() {
        HardwareConfigPanel.getInstance().showFrame();
    }
}
