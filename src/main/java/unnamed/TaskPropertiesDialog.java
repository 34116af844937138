/*
 * Dialog of a task's properties: its name, scan option, comment, last change note and the
 * background and wire colours of its ladder view. OK applies them to the task as one undoable
 * change; a name that is empty or taken by another task is refused with a message, and the dialog
 * stays open.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import com.renlalio.common.model.project.AdcTask;

public class TaskPropertiesDialog extends BaseDialog {

    private final JTextField nameField;
    private final JComboBox<String> scanCombo;
    private final JTextArea commentArea;
    private final JTextField lastChangeField;
    private final JButton backgroundButton;
    private final JButton wireButton;

    public TaskPropertiesDialog(JFrame owner, AdcTask task) {
        super(owner, "Task Properties", true);
        nameField = new JTextField(task.getTaskName(), 24);
        scanCombo = new JComboBox<>(ScanOptionNode.SCAN_OPTION_LABELS.values().toArray(new String[0]));
        scanCombo.setSelectedItem(ScanOptionNode.SCAN_OPTION_LABELS.get(task.getScanOption()));
        commentArea = new JTextArea(task.getComment(), 5, 24);
        commentArea.setLineWrap(true);
        lastChangeField = new JTextField(task.getAuthor(), 24);
        backgroundButton = colorButton(task.getBackgroundColor());
        wireButton = colorButton(task.getWireColor());

        JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
        fields.add(new JLabel("Task Name"));
        fields.add(nameField);
        fields.add(new JLabel("Scan Option"));
        fields.add(scanCombo);
        fields.add(new JLabel("Last Change"));
        fields.add(lastChangeField);
        fields.add(new JLabel("Background Color"));
        fields.add(backgroundButton);
        fields.add(new JLabel("Wire Color"));
        fields.add(wireButton);
        JPanel comment = new JPanel(new BorderLayout());
        comment.setBorder(BorderFactory.createTitledBorder("Comment"));
        comment.add(new JScrollPane(commentArea));

        addOkCancelButtons(e -> apply(task));

        JPanel content = new JPanel(new BorderLayout(4, 4));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(fields, BorderLayout.NORTH);
        content.add(comment, BorderLayout.CENTER);
        getContentPane().add(content, BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(owner);
    }

    private JButton colorButton(Color color) {
        JButton button = new JButton(" ");
        button.setBackground(color);
        button.addActionListener(e -> {
            Color chosen = JColorChooser.showDialog(this, "Color", button.getBackground());
            if (chosen != null) {
                button.setBackground(chosen);
            }
        });
        return button;
    }

    private void apply(AdcTask task) {
        int scanOption = task.getScanOption();
        for (java.util.Map.Entry<Integer, String> option : ScanOptionNode.SCAN_OPTION_LABELS.entrySet()) {
            if (option.getValue().equals(scanCombo.getSelectedItem())) {
                scanOption = option.getKey();
            }
        }
        if (task.setBoundProperties(nameField.getText().trim(), scanOption, commentArea.getText(),
                lastChangeField.getText(), backgroundButton.getBackground(), wireButton.getBackground())) {
            dispose();
        } else {
            JOptionPane.showMessageDialog(this, "Please enter a valid and unique task name.", "Invalid Task Name",
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
