/*
 * Imports tags from third-party files: a CSV log of another tool in one of the layouts
 * CsvLogImporter reads (scan 100 or 101), with the user's record and field separators, and
 * whether comments are left out and spaces trimmed. The tags join the open project as
 * InstTagsDialog adds them.
 */
package unnamed;

import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

@SuppressWarnings("serial")
public class ThirdPartyTagsDialog extends JDialog {

    public ThirdPartyTagsDialog(JFrame mainFrame) {
        super(mainFrame, "Import Third-Party Tags", true);
        JTextField fileField = new JTextField(30);
        JComboBox<String> layout = new JComboBox<>(new String[] {"Name, Type, Comment", "Name, Type, Initial Value, Comment"});
        JTextField recordSeparator = new JTextField(5);
        JTextField fieldSeparator = new JTextField(",", 5);
        JCheckBox noComments = new JCheckBox("Leave out comments");
        JCheckBox trimSpaces = new JCheckBox("Trim spaces", true);
        JPanel options = new JPanel(new GridLayout(0, 2, 5, 5));
        options.add(new JLabel("File"));
        options.add(InstTagsDialog.fileRow(fileField, false));
        options.add(new JLabel("Layout"));
        options.add(layout);
        options.add(new JLabel("Record separator (empty: line breaks)"));
        options.add(recordSeparator);
        options.add(new JLabel("Field separator"));
        options.add(fieldSeparator);
        options.add(noComments);
        options.add(trimSpaces);
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            if (fileField.getText().trim().isEmpty()) {
                Dialogs.showError(this, "Please choose a file.", getTitle());
                return;
            }
            try {
                Dialogs.showMessage(this, InstTagsDialog.importTags(() -> new ProjectFileManager().importCsvLog(ProjectManager.getProject(), fileField.getText().trim(), ProjectArchiveManager.ImportFormat.csvFile,
                        layout.getSelectedIndex() == 0 ? 100 : 101, noComments.isSelected(), recordSeparator.getText(),
                        fieldSeparator.getText().isEmpty() ? null : fieldSeparator.getText().charAt(0), trimSpaces.isSelected())), getTitle());
                dispose();
            } catch (IllegalArgumentException ex) {
                Dialogs.showError(this, ex.getMessage(), getTitle());
            }
        });
        InstTagsDialog.addButtons(this, options, ok);
    }
}
