/*
 * Shared File menu action that ends the program.
 */
package unnamed;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class ExitAction extends ActionBase {

    private static ExitAction instance = null;

    public static synchronized ExitAction getInstance() {
        if (instance == null) {
            instance = new ExitAction();
        }
        return instance;
    }

    private ExitAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "EXIT_MI"));
    }

    @Override
    public void performAction(ActionEvent e) {
        // Closing the main window asks to save a changed project; the last frame closed ends the
        // program through its exit tasks.
        FrameRegistry.closeAllWindows();
    }
}
