/*
 * Action that opens a comments-and-tags dialog, parented to the main frame, for the task last
 * passed to setTask. One lazily created shared instance comes from getInstance. Unlike the edit
 * actions it never changes its enabled state, so the dialog can be built while the task is still
 * null.
 */
package unnamed;

import com.renlalio.common.model.project.AdcTask;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class PrintTaskAction extends ActionBase {
    private static PrintTaskAction instance = null;
   
    private AdcTask task = null;

    public static synchronized PrintTaskAction getInstance() {
        if (instance == null)
            instance = new PrintTaskAction();

        return instance;
    }

    protected PrintTaskAction() {
        super(ResourceLoader.getString(
                "apps/uilabels/AdcActions",
                "PRINT_TASK_MI"));
        putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_R));
        
        putValue("SHORTNAME", ResourceLoader.getString(
                "apps/uilabels/AdcActions",
                "PRINT_TASK_BTN"));
    }


    @Override
    public void performAction(ActionEvent e) {
        int count = ProjectManager.getLastIndex() + 1;
        CommentsAndTagsDialog dialog =
            new CommentsAndTagsDialog(
                    SwingUiHelper.getMainFrame(),
                    task);
        dialog.setVisible(true);
    }
    
    /**
     * Only stores the task; the enabled state is left unchanged.
     */
    public void setTask(AdcTask task) { this.task = task; }
}
