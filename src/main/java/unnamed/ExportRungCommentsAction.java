/*
 * Action that opens InstTagsDialog on the main frame with arguments 2 and false. It starts
 * disabled and is registered with ViewActionBinder for the document OPENED and CLOSED events. A
 * single instance is created lazily by getInstance.
 */
package unnamed;

import java.awt.event.ActionEvent;

import unnamed.ProjectEvents.DocumentEvent2.DocumentAction;

public class ExportRungCommentsAction extends ActionBase {
    private static ExportRungCommentsAction instance = null;

    
    
    public static synchronized ExportRungCommentsAction getInstance() {
        if (instance == null)
            instance = new ExportRungCommentsAction();

        return instance;
    }

    protected ExportRungCommentsAction() {
        super(ResourceLoader.getString(
                "apps/uilabels/AdcActions",
                "EXPORT_RUNG_COMMENTS"));
        setEnabled(false);
        ViewActionBinder.bind(
                 DocumentAction.OPENED,
                DocumentAction.CLOSED, this);
    }


    @Override
    public void performAction(ActionEvent e) {
        // Differs from ExportInstTagsAction only in the first argument, 2 instead of 1.
        new InstTagsDialog(SwingUiHelper.getMainFrame(), 2, false).setVisible(true);
    }
}
