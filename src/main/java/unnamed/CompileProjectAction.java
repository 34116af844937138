/*
 * Shared menu and toolbar action that compiles the open project.
 */
package unnamed;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class CompileProjectAction extends ActionBase {

    private static CompileProjectAction instance = null;

    public static synchronized CompileProjectAction getInstance() {
        if (instance == null) {
            instance = new CompileProjectAction();
        }
        return instance;
    }

    private CompileProjectAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "COMPILE_PROJECT_MI"));
    }

    @Override
    public void performAction(ActionEvent e) {
        throw new UnsupportedOperationException("gap");
    }
}
