/*
 * Summary list of the compare view: one line per difference found between the two projects of a
 * project comparison. Listing the differences rests on the comparison results, not yet written.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.renlalio.common.model.project.ProjectAnalogy;

@SuppressWarnings("serial")
public class DiffListPanel extends JPanel {

    private final AnalogyComparePanel owner;
    private final DefaultListModel<String> differences = new DefaultListModel<>();

    public DiffListPanel(AnalogyComparePanel owner) {
        super(new BorderLayout());
        this.owner = owner;
        add(new JScrollPane(new JList<>(differences)), BorderLayout.CENTER);
    }

    /** Empties the list. */
    public void clear() {
        differences.clear();
    }

    /** Lists the differences of the comparison. */
    public void setProjectAnalogy(ProjectAnalogy analogy) {
        throw new UnsupportedOperationException("gap");
    }
}
