/*
 * Instruction search tab of the find and replace window: the user types an instruction name or
 * pattern and the matching instructions of the project's ladder tasks are listed.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;

import com.renlalio.common.model.instruction.AdcInstruction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

@SuppressWarnings("serial")
public class InstrSearchPanel extends JPanel {

    private final AdcProject project;
    private final JTextField patternField = new JTextField();
    private final DefaultListModel<Object> results = new DefaultListModel<>();

    public InstrSearchPanel(AdcProject project) {
        super(new BorderLayout(4, 4));
        this.project = project;
        JButton searchButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcSearch", "SEARCH"));
        searchButton.addActionListener(e -> search(patternField.getText()));
        patternField.addActionListener(e -> search(patternField.getText()));
        JPanel top = new JPanel(new BorderLayout(4, 4));
        top.add(patternField, BorderLayout.CENTER);
        top.add(searchButton, BorderLayout.EAST);
        add(top, BorderLayout.NORTH);
        JList<Object> list = new JList<>(results);
        // Each hit is named with its task, as the hits of several tasks stand in one list.
        list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                RungCellItem item = (RungCellItem) value;
                return super.getListCellRendererComponent(list, item.getTaskName() + ": " + item.getDetail(), index, isSelected, cellHasFocus);
            }
        });
        // A double click goes to the instruction in its task.
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && list.getSelectedValue() != null) {
                    ((RungCellItem) list.getSelectedValue()).navigate();
                }
            }
        });
        add(new JScrollPane(list), BorderLayout.CENTER);
    }

    /** The project searched. */
    public AdcProject getProject() {
        return project;
    }

    /**
     * Lists the instructions of the project whose names hold the pattern (any case), each with its
     * task, rung and column; without a pattern the search panel's message is shown.
     */
    public void search(String pattern) {
        results.clear();
        if (pattern.trim().isEmpty()) {
            Dialogs.showError(SwingUiHelper.windowOf(this), ResourceLoader.getString("apps/uilabels/AdcSearch", "NO_PATTERN_ERROR"),
                    ResourceLoader.getString("apps/uilabels/AdcSearch", "ERROR"));
            return;
        }
        String name = pattern.trim().toUpperCase();
        SearchSource.forEachRung(project, (task, rung, row) -> {
            for (int col = 0; col < rung.sizeOfRung(); col++) {
                AdcInstruction instruction = rung.getInstruction(col);
                if (instruction != null) {
                    RungCellItem item = new RungCellItem(task, rung, instruction, row, col, null);
                    if (item.instructionName != null && item.instructionName.toUpperCase().contains(name)) {
                        results.addElement(item);
                    }
                }
            }
        });
    }
}
