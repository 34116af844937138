/*
 * Action that opens InstTagsDialog on the main frame with arguments 1 and false. It starts
 * disabled and is registered with ViewActionBinder for the document OPENED and CLOSED events. Only
 * one instance is created, through getInstance.
 */
package unnamed;

import java.awt.event.ActionEvent;

import unnamed.ProjectEvents.DocumentEvent2.DocumentAction;

public class ExportInstTagsAction extends ActionBase {
    private static ExportInstTagsAction instance = null;

    
    
    public static synchronized ExportInstTagsAction getInstance() {
        if (instance == null)
            instance = new ExportInstTagsAction();

        return instance;
    }

    protected ExportInstTagsAction() {
        super(ResourceLoader.getString(
                "apps/uilabels/AdcActions",
                "EXPORT_INST_TAGS"));
        // Disabled before the document-event binding is registered.
        setEnabled(false);
        ViewActionBinder.bind(
                 DocumentAction.OPENED,
                DocumentAction.CLOSED, this);
    }


    @Override
    public void performAction(ActionEvent e) {
        // Each click builds a new dialog instead of reusing one.
        new InstTagsDialog(SwingUiHelper.getMainFrame(), 1, false).setVisible(true);
    }
}
