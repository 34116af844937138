/*
 * Action that opens ThirdPartyTagsDialog on the main frame. Like the other import actions, it
 * binds to the document OPENED and CLOSED events, requires edit mode and starts disabled. One
 * lazily created instance is shared through getInstance.
 */
package unnamed;

import java.awt.event.ActionEvent;

import unnamed.ProjectEvents.DocumentEvent2.DocumentAction;

public class ImportThirdPartyTagsAction extends ActionBase {
    private static ImportThirdPartyTagsAction instance = null;

    
    public static synchronized ImportThirdPartyTagsAction getInstance() {
        if (instance == null)
            instance = new ImportThirdPartyTagsAction();

        return instance;
    }

    protected ImportThirdPartyTagsAction() {
        super(ResourceLoader.getString(
                "apps/uilabels/AdcActions",
                "IMPORT_THIRD_PARTY_TAGS"));
        ViewActionBinder.bind(
                DocumentAction.OPENED,
                DocumentAction.CLOSED, this);
        requireEditMode();
        setEnabled(false);
    }


    @Override
    public void performAction(ActionEvent e) {
        // A fresh dialog is built and shown on every click.
        new ThirdPartyTagsDialog(SwingUiHelper.getMainFrame()).setVisible(true);
    }
}
