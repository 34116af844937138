/*
 * Modal dialog that collects the options for a debug report: whether to include the project,
 * whether to include system information, and the folder to save into. OK reads the folder from the
 * text field, starts a SystemReportTask with those three values and closes the dialog. Cancel
 * closes it without starting anything.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileSystemView;

public class DebugReportDialog extends BaseDialog {

    private String savePath = null;

    private File saveDir = null;

    private JTextField pathField;

    private JButton helpButton;

    private JButton okButton;

    /**
     * Because the dialog is modal and is shown as the last step, this constructor returns only
     * after the dialog has been closed.
     */
    public DebugReportDialog(Window parent) {
        super(parent);
        this.initComponents();
        setModal(true);
        setDefaultButton(okButton);
        setTitle(ResourceLoader.getString("apps/uilabels/AdcActions",
            "HELP_BUILD_DEBUG"));
        HelpBrowser.bindHelpButton(getRootPane(), helpButton,
            "SYSTEM_DEBUG_REPORT");

        // savePath always starts null, so the field always begins with the user's home directory,
        // which is also kept as the folder browser's start directory.
        if (this.savePath == null) {
            this.saveDir = FileSystemView.getFileSystemView().getHomeDirectory();
            this.savePath = this.saveDir.getAbsolutePath();
        }
        this.pathField.setText(this.savePath);

        pack();
        setVisible(true);
    }

    private void chooseSaveFolder() {
        // Only an approved folder choice replaces the path; cancelling leaves the field as it was.
        // The chooser always opens in saveDir, which an earlier choice does not change.
        JFileChooser chooser = new JFileChooser(this.saveDir.getAbsoluteFile());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int ret = chooser.showOpenDialog(SwingUiHelper.getMainFrame());
        if (ret == JFileChooser.APPROVE_OPTION) {
            File result = chooser.getSelectedFile();
            if (result != null) {
                this.savePath = result.getAbsolutePath();
                this.pathField.setText(this.savePath);
            }
        }
    }

    private void initComponents() {
        JPanel op = new JPanel(new GridBagLayout());

        op.setBorder(new CompoundBorder(new TitledBorder(UIManager.getBorder(
            "TitledBorder.border"), "Debug File Options",
            TitledBorder.LEADING, TitledBorder.TOP, null, null), new EmptyBorder(
            10, 10, 10, 10)));

        JPanel bp = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        JPanel bb = new JPanel(new GridLayout(1, 0, 5, 0));
        bp.add(bb);
        this.okButton = new JButton("OK");
        bb.add(this.okButton);
        JButton canCelButton = new JButton("Cancel");
        canCelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                DebugReportDialog.this.dispose();
            }
        });
        bb.add(canCelButton);

        this.helpButton = new JButton("Help");
        bb.add(this.helpButton);

        final JCheckBox addProjectCheckBox =
            new JCheckBox("Include Project with Debug Information");
        addProjectCheckBox.setSelected(true);
        op.add(addProjectCheckBox, new GridBagConstraints(0, 0, 2, 1, 0, 0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 5), 0, 0));

        final JCheckBox getSystemInfoCheckBox =
            new JCheckBox("Include System Information");
        getSystemInfoCheckBox.setSelected(true);
        op.add(getSystemInfoCheckBox, new GridBagConstraints(0, 1, 2, 1, 0, 0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(0, 0, 5, 5), 0, 0));

        this.okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // The path is read from the text field at click time, so a typed path is used as
                // well as one picked with Browse.
                DebugReportDialog.this.savePath = DebugReportDialog.this.pathField.getText();
                SystemReportTask task =
                    new SystemReportTask(addProjectCheckBox.isSelected(),
                        getSystemInfoCheckBox.isSelected(),
                        DebugReportDialog.this.savePath);

                task.start();

                // Disposed right after start is called; the task received the three values through
                // its constructor.
                DebugReportDialog.this.dispose();
            }
        });

        JLabel l = new JLabel("Save Location");

        op.add(l, new GridBagConstraints(0, 2, 2, 1, 0, 0,
            GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10,
                0, 5, 5), 0, 0));
        this.pathField = new JTextField();
        this.pathField.setColumns(25);
        op.add(this.pathField, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0,
                10, 0, 5), 0, 0));
        JButton browse = new JButton("Browse...");
        browse.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                DebugReportDialog.this.chooseSaveFolder();
            }
        });
        op.add(browse, new GridBagConstraints(1, 3, 1, 1, 0, 0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));

        this.getContentPane().setLayout(new BorderLayout(0, 10));
        this.getContentPane().add(op, BorderLayout.CENTER);
        this.getContentPane().add(bp, BorderLayout.SOUTH);
    }

}
