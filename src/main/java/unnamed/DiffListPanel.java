/*
 * Summary list of the compare view: one line per task that differs between the two projects of a
 * project comparison (changed, added or removed). Selecting a line compares that task's rungs,
 * with the options as they are then, and shows them in the owner panel.
 */
package unnamed;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.project.ProjectAnalogy;
import com.renlalio.common.model.project.TaskAnalogy;

@SuppressWarnings("serial")
public class DiffListPanel extends JPanel {

    private final AnalogyComparePanel owner;
    private final DefaultListModel<String> differences = new DefaultListModel<>();
    private final List<ProgramComparator.DiffEntry<AdcTask>> tasks = new ArrayList<>();
    private ProjectAnalogy analogy;

    public DiffListPanel(AnalogyComparePanel owner) {
        super(new BorderLayout());
        this.owner = owner;
        JList<String> list = new JList<>(differences);
        list.addListSelectionListener(e -> {
            int index = list.getSelectedIndex();
            if (!e.getValueIsAdjusting() && index >= 0) {
                ProgramComparator.DiffEntry<AdcTask> pair = tasks.get(index);
                owner.showTask(new TaskAnalogy(analogy, pair.getOldValue(), pair.getNewValue()), true);
            }
        });
        add(new JScrollPane(list), BorderLayout.CENTER);
    }

    /** Empties the list. */
    public void clear() {
        differences.clear();
        tasks.clear();
    }

    /** Lists the differences of the comparison. */
    public void setProjectAnalogy(ProjectAnalogy analogy) {
        this.analogy = analogy;
        for (ProgramComparator.DiffEntry<AdcTask> pair : analogy.compareTasks()) {
            if (pair.getType() != ListDiffer.Op.EQUAL) {
                AdcTask task = pair.getOldValue() == null ? pair.getNewValue() : pair.getOldValue();
                tasks.add(pair);
                differences.addElement(task.getTaskName() + " "
                        + ProjectAnalogy.AnalogyType.of(pair.getType()).name().toLowerCase());
            }
        }
    }
}
