/*
 * Print options for task comments and tags.
 */
package unnamed;

import com.renlalio.common.model.project.AdcTask;
import javax.swing.JDialog;
import javax.swing.JFrame;

public class CommentsAndTagsDialog extends JDialog {
    public CommentsAndTagsDialog(JFrame mainFrame, AdcTask task) {
        throw new UnsupportedOperationException("gap");
    }
}
