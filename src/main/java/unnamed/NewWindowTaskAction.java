/*
 * Action entry for editing a task in a new window. It holds the current task, which callers can
 * read back through getTask. setTask ties the enabled state to whether a task is present.
 * performAction does no work of its own, and the lazily built instance from getInstance starts
 * disabled.
 */
package unnamed;

import com.renlalio.common.model.project.AdcTask;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

public class NewWindowTaskAction extends ActionBase {
    private static NewWindowTaskAction instance = null;
    
    private AdcTask task = null;

    public static synchronized NewWindowTaskAction getInstance() {
        if (instance == null)
            instance = new NewWindowTaskAction();

        return instance;
    }

    protected NewWindowTaskAction() {
        super(ResourceLoader.getString(
                "apps/uilabels/AdcActions",
                "EDIT_TASK_NEW_WIN_MI"),
                new ImageIcon(ResourceLoader.getResource(
                        "apps/images/task_mgr/windows.png")));
        // Stays disabled until setTask receives a non-null task.
        setEnabled(false);
        putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_R));
        
        putValue("SHORTNAME", ResourceLoader.getString(
                "apps/uilabels/AdcActions",
                "EDIT_TASK_NEW_WIN_DESC"));
        putValue(SHORT_DESCRIPTION, ResourceLoader.getString(
                "apps/uilabels/AdcActions",
                "EDIT_TASK_NEW_WIN_BTN"));
    }

    @Override
    public void performAction(ActionEvent e) {
    	// intentionally empty
    }
    
    public AdcTask getTask() { return task; }
    public void setTask(AdcTask task) {
    	this.task = task;
    	// Null disables the action; any non-null task enables it.
    	setEnabled(task != null);
    }
}
