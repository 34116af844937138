/*
 * Imports or exports instruction tags (mode 1) or rung comments (mode 2): the user names the CSV
 * file (and, to export tags, the basic or extended layout); the tags go through CsvTagIo, the
 * comments through RungCommentCsv. Imported tags join the open project in one undoable step; a tag
 * whose name is taken is left out and named.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcTagList;

@SuppressWarnings("serial")
public class InstTagsDialog extends JDialog {

    private final JTextField fileField = new JTextField(30);
    private final JRadioButton extended = new JRadioButton("Extended");

    public InstTagsDialog(JFrame mainFrame, int mode, boolean isImport) {
        super(mainFrame, (isImport ? "Import " : "Export ") + (mode == 1 ? "Instruction Tags" : "Rung Comments"), true);
        JPanel options = new JPanel(new GridLayout(0, 1));
        options.add(fileRow(fileField, !isImport));
        if (mode == 1 && !isImport) {
            JRadioButton basic = new JRadioButton("Basic", true);
            ButtonGroup layouts = new ButtonGroup();
            layouts.add(basic);
            layouts.add(extended);
            JPanel layoutRow = new JPanel();
            layoutRow.add(basic);
            layoutRow.add(extended);
            options.add(layoutRow);
        }
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            if (fileField.getText().trim().isEmpty()) {
                Dialogs.showError(this, "Please choose a file.", getTitle());
            } else if (run(mode, isImport, fileField.getText().trim())) {
                dispose();
            }
        });
        addButtons(this, options, ok);
    }

    /** Runs the import or export; false when it failed and the dialog stays. */
    private boolean run(int mode, boolean isImport, String path) {
        AdcProject project = ProjectManager.getProject();
        ProjectFileManager files = new ProjectFileManager();
        int status;
        try {
            if (mode == 1 && isImport) {
                Dialogs.showMessage(this, importTags(() -> files.importCsvTags(project, path, ProjectArchiveManager.ImportFormat.csvFile, 0)), getTitle());
                return true;
            } else if (mode == 1) {
                status = files.exportCsvTags(project, path, extended.isSelected() ? ProjectArchiveManager.ImportFormat.csvFileExtended : ProjectArchiveManager.ImportFormat.csvFileBasic, 0);
            } else if (isImport) {
                status = new RungCommentCsv().importComments(project, path);
            } else {
                status = new RungCommentCsv().exportComments(project, path);
            }
        } catch (IllegalArgumentException e) {
            Dialogs.showError(this, e.getMessage(), getTitle());
            return false;
        }
        if (status != 0) {
            Dialogs.showError(this, (isImport ? "Could not import from " : "Could not export to ") + path, getTitle());
            return false;
        }
        Dialogs.showMessage(this, (isImport ? "Imported from " : "Exported to ") + path, getTitle());
        return true;
    }

    /**
     * Reads the tags and adds them to the project in one undoable step, which a failed read, or
     * one that adds none, cancels; the message telling how many joined and which were left out.
     */
    static String importTags(Supplier<AdcTagList> read) {
        AdcTagList tags;
        List<String> skipped;
        boolean done = false;
        UndoHistory.beginGroup();
        try {
            tags = read.get();
            skipped = Importable.addTags(tags.getTags());
            done = skipped.size() < tags.sizeOfTags();
        } finally {
            UndoHistory.endOrCancel(done);
        }
        String message = (tags.sizeOfTags() - skipped.size()) + " tags imported.";
        if (!skipped.isEmpty()) {
            message += "\nThese names are taken already and were left out: " + String.join(", ", skipped);
        }
        return message;
    }

    /** A file name field with a Browse button that opens a CSV file chooser. */
    static JPanel fileRow(JTextField field, boolean save) {
        JButton browse = new JButton("Browse...");
        browse.addActionListener(e -> {
            JFileChooser chooser = new JFileChooser(field.getText().isEmpty() ? null : new File(field.getText()).getParentFile());
            chooser.setFileFilter(new FileNameExtensionFilter("CSV files", "csv", "txt"));
            int answer = save ? chooser.showSaveDialog(field) : chooser.showOpenDialog(field);
            if (answer == JFileChooser.APPROVE_OPTION) {
                field.setText(chooser.getSelectedFile().getPath());
            }
        });
        JPanel row = new JPanel(new BorderLayout(5, 5));
        row.add(field, BorderLayout.CENTER);
        row.add(browse, BorderLayout.EAST);
        return row;
    }

    /** Lays out the options above OK and Cancel. */
    static void addButtons(JDialog dialog, JPanel options, JButton ok) {
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        options.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        dialog.getContentPane().add(options, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.getRootPane().setDefaultButton(ok);
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
    }
}
