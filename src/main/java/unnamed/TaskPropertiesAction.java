/*
 * Action that shows a properties dialog, parented to the main frame, for the stored task. setTask
 * and getTask hold the task between selection and click. The single instance from getInstance is
 * never disabled, so the dialog receives whatever task is stored, including null.
 */
package unnamed;

import com.renlalio.common.model.project.AdcTask;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class TaskPropertiesAction extends ActionBase {
    private static TaskPropertiesAction instance = null;
    
    private AdcTask task = null;
    
    public static synchronized TaskPropertiesAction getInstance() {
        if (instance == null)
            instance = new TaskPropertiesAction();

        return instance;
    }

    protected TaskPropertiesAction() {
        super(ResourceLoader.getString(
                "apps/uilabels/AdcActions",
                "TASK_PROPERTIES_MI"));
        putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_R));
        
        putValue("SHORTNAME", ResourceLoader.getString(
                "apps/uilabels/AdcActions", 
                "TASK_PROPERTIES_BTN"));
    }

    @Override
    public void performAction(ActionEvent e) {
        // The task is read at click time, so the latest setTask call decides which task is shown.
        new TaskPropertiesDialog(
                SwingUiHelper.getMainFrame(),
                this.getTask()).setVisible(true);
    }
    
    public AdcTask getTask() { return task; }
    /**
     * Does not touch the enabled state.
     */
    public void setTask(AdcTask task) { this.task = task; }
}
