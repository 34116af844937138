/*
 * Shared action that brings up the Instructions tool frame.
 */
package unnamed;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class InstructionsPanelAction extends ActionBase {

    private static InstructionsPanelAction instance = null;

    public static synchronized InstructionsPanelAction getInstance() {
        if (instance == null) {
            instance = new InstructionsPanelAction();
        }
        return instance;
    }

    private InstructionsPanelAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "INSTRUCTIONS_PANEL_MI"));
    }

    @Override
    public void performAction(ActionEvent e) {
        ScrollableHost.getInstance().showFrame();
    }
}
