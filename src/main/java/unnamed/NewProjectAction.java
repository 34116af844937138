/*
 * Shared File menu and toolbar action that creates a new project: the user picks the CPU, and the
 * project starts with that CPU in its base.
 */
package unnamed;

import java.awt.Window;
import java.awt.event.ActionEvent;

import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcCpuModule;

@SuppressWarnings("serial")
public class NewProjectAction extends ActionBase {

    /** The CPU the user chose for a new configuration. */
    public static class CpuChoice {

        /** A new CPU module of the chosen kind. */
        public AdcCpuModule createCpuModule() {
            throw new UnsupportedOperationException("gap");
        }

        /** A new base that takes the chosen CPU. */
        public AdcBaseChassis createBase() {
            throw new UnsupportedOperationException("gap");
        }
    }

    private static NewProjectAction instance = null;

    public static synchronized NewProjectAction getInstance() {
        if (instance == null) {
            instance = new NewProjectAction();
        }
        return instance;
    }

    private NewProjectAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "NEW_PROJECT_MI"));
    }

    @Override
    public void performAction(ActionEvent e) {
        createProject(e);
    }

    /** Creates a new project and opens it. */
    public void createProject(ActionEvent e) {
        throw new UnsupportedOperationException("gap");
    }

    /** Asks the user for the CPU of a new configuration; null when the user cancels. */
    public CpuChoice chooseCpu(Window owner) {
        throw new UnsupportedOperationException("gap");
    }
}
