/*
 * Menu and toolbar action that opens a chosen task in the editor and then posts a location event
 * for it. Callers get one shared instance from getInstance and must pass it the current task
 * through setTask. setTask also switches the action on or off, and the action stays disabled until
 * a non-null task arrives.
 */
package unnamed;

import com.renlalio.common.model.project.AdcTask;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

import unnamed.ProjectEvents.ItemEvent2;

public class EditTaskAction extends ActionBase {
    /**
     * Created lazily; getInstance is synchronized, so concurrent first calls still create only one
     * instance.
     */
    private static EditTaskAction instance = null;

    private AdcTask task = null;

    public static synchronized EditTaskAction getInstance() {
        if (instance == null)
            instance = new EditTaskAction();

        return instance;
    }

    protected EditTaskAction() {
        super(ResourceLoader.getString(
                "apps/uilabels/AdcActions",
                "EDIT_TASK_MI"),
                new ImageIcon(ResourceLoader.getResource(
                        "apps/images/task_mgr/window.png")));
        // Starts disabled and is enabled only by setTask with a non-null task.
        setEnabled(false);
        putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_R));
        
        putValue(SHORT_DESCRIPTION, ResourceLoader.getString(
                "apps/uilabels/AdcActions",
                "EDIT_TASK_DESC"));
        putValue("SHORTNAME", ResourceLoader.getString(
                "apps/uilabels/AdcActions",
                "EDIT_TASK_BTN"));
    }


    @Override
    public void performAction(ActionEvent e) {
    	// Guards a direct call made while no task is held, which then does nothing.
    	if (task != null) {
        	ProjectManager.openTask(task);
        	// The location event is posted only after openTask has been called for the same task.
        	EventBus.post(new ItemEvent2(task, ItemEvent2.ItemAction.LOCATION));
    	}
    }
    
    /** set the task to edit */
    public void setTask(AdcTask task) {
    	this.task = task;
    	// The enabled state always mirrors whether a task is held, so passing null both clears the
    	// task and disables the action.
    	setEnabled(task != null);
    }

    /** Brings the editor of the held task up to date. */
    public void refreshEditor() {
        performAction(null);
    }
}
