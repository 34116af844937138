/*
 * Instruction search tab of the find and replace window: the user types an instruction name or
 * pattern and the matching instructions of the project's ladder tasks are listed.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;

import java.awt.BorderLayout;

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
        add(new JScrollPane(new JList<>(results)), BorderLayout.CENTER);
    }

    /** The project searched. */
    public AdcProject getProject() {
        return project;
    }

    /** Lists the instructions of the project that match the pattern. */
    public void search(String pattern) {
        throw new UnsupportedOperationException("gap");
    }
}
