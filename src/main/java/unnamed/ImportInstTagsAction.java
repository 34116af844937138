/*
 * Action that opens InstTagsDialog on the main frame with arguments 1 and true. It is bound to the
 * document OPENED and CLOSED events and also marked as needing edit mode. A single instance comes
 * from getInstance.
 */
package unnamed;

import java.awt.event.ActionEvent;

import unnamed.ProjectEvents.DocumentEvent2.DocumentAction;

public class ImportInstTagsAction extends ActionBase {
    private static ImportInstTagsAction instance = null;

    
    
    public static synchronized ImportInstTagsAction getInstance() {
        if (instance == null)
            instance = new ImportInstTagsAction();

        return instance;
    }

    protected ImportInstTagsAction() {
        super(ResourceLoader.getString(
                "apps/uilabels/AdcActions",
                "IMPORT_INST_TAGS"));
        ViewActionBinder.bind(
                DocumentAction.OPENED, DocumentAction.CLOSED, this);
        // Adds an edit-mode requirement on top of the document binding, which the export actions
        // lack.
        requireEditMode();
        // Disabled last, after the binding and the edit-mode requirement are set up.
        setEnabled(false);
    }


    @Override
    public void performAction(ActionEvent e) {
        new InstTagsDialog(SwingUiHelper.getMainFrame(), 1, true).setVisible(true);
    }
}
