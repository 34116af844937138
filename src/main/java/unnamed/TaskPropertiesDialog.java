/*
 * Dialog of a task's properties (name, scan option, comment...).
 */
package unnamed;

import javax.swing.JDialog;
import javax.swing.JFrame;

import com.renlalio.common.model.project.AdcTask;

public class TaskPropertiesDialog extends JDialog {

    public TaskPropertiesDialog(JFrame owner, AdcTask task) {
        super(owner, "Task Properties", true);
        throw new UnsupportedOperationException("gap");
    }
}
