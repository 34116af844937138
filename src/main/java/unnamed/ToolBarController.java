/*
 * Shared Tools menu action that opens the user-defined structure definitions; it is enabled while
 * the project allows structures.
 */
package unnamed;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class ToolBarController extends ActionBase {

    private static ToolBarController instance = null;

    public static synchronized ToolBarController getInstance() {
        if (instance == null) {
            instance = new ToolBarController();
        }
        return instance;
    }

    private ToolBarController() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "UDS_DEFINITIONS_MI"));
    }

    @Override
    public void performAction(ActionEvent e) {
        DefinitionManager.getInstance().showFrame();
    }
}
