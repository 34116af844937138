/*
 * Action that opens InstTagsDialog on the main frame with arguments 2 and true. It is bound to the
 * document OPENED and CLOSED events, requires edit mode and starts disabled. The single instance
 * is built lazily by getInstance.
 */
package unnamed;

import java.awt.event.ActionEvent;

import unnamed.ProjectEvents.DocumentEvent2.DocumentAction;

public class ImportRungCommentsAction extends ActionBase {
    private static ImportRungCommentsAction instance = null;

    
    
    public static synchronized ImportRungCommentsAction getInstance() {
        if (instance == null)
            instance = new ImportRungCommentsAction();

        return instance;
    }

    protected ImportRungCommentsAction() {
        super(ResourceLoader.getString(
                "apps/uilabels/AdcActions",
                "IMPORT_RUNG_COMMENTS"));
        ViewActionBinder.bind(
                DocumentAction.OPENED, DocumentAction.CLOSED, this);
        requireEditMode();
        setEnabled(false);
    }


    @Override
    public void performAction(ActionEvent e) {
        // Differs from ImportInstTagsAction only in the first argument, 2 instead of 1.
        new InstTagsDialog(SwingUiHelper.getMainFrame(), 2, true).setVisible(true);
    }
}
