/*
 * Shared Tools menu action that opens the user-defined structure definitions; it is enabled while
 * the project allows structures.
 */
package unnamed;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class UdsDefinitionsAction extends ActionBase {

    private static UdsDefinitionsAction instance = null;

    public static synchronized UdsDefinitionsAction getInstance() {
        if (instance == null) {
            instance = new UdsDefinitionsAction();
        }
        return instance;
    }

    private UdsDefinitionsAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "UDS_DEFINITIONS_MI"));
    }

    @Override
    public void performAction(ActionEvent e) {
        DefinitionManager.getInstance().showFrame();
    }
}
