/*
 * Shared action of the tag cross reference toolbar for the tasks listed.
 */
package unnamed;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class TaskActions extends ActionBase {

    private static TaskActions instance = null;

    public static synchronized TaskActions getInstance() {
        if (instance == null) {
            instance = new TaskActions();
        }
        return instance;
    }

    private TaskActions() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "CROSSREF_TASK_MI"));
    }

    @Override
    public void performAction(ActionEvent e) {
        throw new UnsupportedOperationException("gap");
    }
}
