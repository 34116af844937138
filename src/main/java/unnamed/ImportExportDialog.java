/*
 * Dialog that lets the user pick an HMI Editor file and then hands it to HtmlEditorWindow for
 * import or export. The constructor chooses the mode, builds the widgets, sets the mode-specific
 * title, icon and labels, and shows the dialog. browseFile validates a chosen path and only then
 * enables OK. commitFile runs the operation on OK and remembers the directory in GridSettings. The
 * path box is read-only, so its text comes only from the saved path, the error-path constructor or
 * browseFile.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;
import com.jidesoft.pane.CollapsiblePane;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.nio.file.InvalidPathException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * <p>
 * A dialog for importing or exporting a HMI Editor file. The selected
 * location is shown in a read-only text box, a Browse button opens a file
 * chooser, and OK/Cancel buttons run or abort the operation.
 * </p>
 */
public class ImportExportDialog extends BaseDialog {
   private JTextField pathField;
   private JButton okButton;
   private JPanel locationPanel = null;
   private JLabel locationLabel = null;

   /**
    * Selects import or export behaviour in browseFile and commitFile; it is set once by
    * configureMode.
    */
   private boolean importMode = true;

   /**
    * The extension keeps its leading dot. browseFile strips the dot for the filter and relies on
    * its length of 6 when trimming an export name.
    */
   private String fileExtension = ".adhmi";
   //shown when an import fails
   private CollapsiblePane conflictsPane = new CollapsiblePane();

   public ImportExportDialog(Window owner, boolean importMode) {
      super(owner, null, true, false);

      this.configureMode(importMode);
      // The dialog is shown from inside the constructor, so all setup must come before this call.
      this.setVisible(true);
   }

   public ImportExportDialog(Window owner, boolean importMode,
         String errorPath) {
      super(owner, null, true, false);

      this.configureMode(importMode);

      //prefill the path and enable the OK button
      pathField.setText(errorPath);
      // OK is enabled here without the checks browseFile applies to a chosen path.
      okButton.setEnabled(true);
      this.setVisible(true);

   }

   private void configureMode(boolean importMode) {
      this.importMode = importMode;

      // Must run before the mode branches below, which dereference locationPanel and locationLabel
      // created there.
      initComponents();

      if (importMode) {
         this.setIconImage(Toolkit.getDefaultToolkit().getImage(
               ImportExportDialog.class
                     .getResource("/apps/images/htmleditor/icons/import_icon.png")));
         this.setTitle("HMI Editor Import");
         this.locationPanel.setBorder(BorderFactory
               .createTitledBorder("HMI Editor Import"));
         this.locationLabel.setText("Import Location");
      } else {
         this.setIconImage(Toolkit.getDefaultToolkit().getImage(
               ImportExportDialog.class
                     .getResource("/apps/images/htmleditor/icons/export_icon.png")));
         this.setTitle("HMI Editor Export");
         this.locationPanel.setBorder(BorderFactory
               .createTitledBorder("HMI Editor Export"));
         this.locationLabel.setText("Export Location");

      }
      // Dynamically size the dialog
      this.conflictsPane.setVisible(false);
      // Packing after hiding the conflicts pane sizes the dialog without it; a failed import shows
      // the pane later.
      this.pack();
   }

   private void initComponents() {
      this.okButton = new JButton("OK");
      // OK stays disabled until a path passes browseFile's checks or the error-path constructor
      // enables it.
      okButton.setEnabled(false);
      JButton cancelButton = new JButton("Cancel");

      this.configureButton(okButton);
      this.addOkButton(okButton);
      this.configureButton(cancelButton);
      this.addCancelButton(cancelButton);

      //  If the user clicks 'OK', the file is imported or exported
      okButton.addActionListener((e) -> {
         commitFile(e);
      });

      // If user clicks 'Cancel'
      cancelButton.addActionListener((e) -> {
         this.dispose(); // close the dialog
      });

      this.locationPanel = new JPanel(new GridBagLayout());
      this.getContentPane().add(locationPanel, BorderLayout.NORTH);

      // set up the location panel
      this.locationLabel = new JLabel();
      this.locationPanel.add(this.locationLabel, new GridBagConstraints(0, 0,
            1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));

      //start with the last used path
      pathField = new JTextField(GridSettings.getHmiEditorDirectory());
      pathField.setColumns(32);
      // Read-only, so the path can change only through Browse, which validates it.
      pathField.setEditable(false);
      this.locationPanel.add(pathField, new GridBagConstraints(0, 1, 1, 1, 0.0,
            0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 20, 10, 5), 0, 0));

      JButton browseButton = new JButton("Browse...");
      browseButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            ImportExportDialog.this.browseFile(e);
         }
      });
      this.locationPanel.add(browseButton, new GridBagConstraints(1, 1, 1, 1,
            0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(0, 5, 10, 10), 0, 0));

      //set up conflict pane and add it to the Dialog window
      this.conflictsPane.setStyle(1);
      this.conflictsPane.setTitle("Conflicts");
      this.conflictsPane.setContentAreaFilled(false);
      try {
         // The pane starts collapsed and disabled, and commitFile expands it after a failed
         // import. A veto is logged and ignored.
         this.conflictsPane.setCollapsed(true);
      }catch (PropertyVetoException e2) {
         ErrorLogger.log(e2);
      }
      this.conflictsPane.setEnabled(false);

      this.getContentPane().add(conflictsPane, BorderLayout.CENTER);
   }

	/* Opens a file chooser dialog, allowing the Desktop user to select the file to import or the location to export to */
   private void browseFile(ActionEvent e) {
      // start in the last used directory
      JFileChooser fc = new JFileChooser(GridSettings.getHmiEditorDirectory());
      fc.setDialogTitle("Select File");
      //filter only for HMIEditor files
      FileNameExtensionFilter filter = new FileNameExtensionFilter("HMI Editor File(s)", this.fileExtension.replace(".", ""));
      fc.setFileFilter(filter);
      // Export also allows directories, so a folder can be picked; the code below turns that
      // folder into a file name.
      fc.setFileSelectionMode(importMode ? JFileChooser.FILES_ONLY
         : JFileChooser.FILES_AND_DIRECTORIES);

      if (fc.showDialog(this, "Select") == JFileChooser.APPROVE_OPTION) {
         File f = fc.getSelectedFile();
         String filePath = f.getPath();
         // The text after the last dot of the whole path, or empty when the path has no dot.
         String extension = filePath.contains(".") ? filePath
            .substring(filePath.lastIndexOf(".")) : "";
         // Export name examples: "out/panel.ADHMI" loses its last 6 characters and becomes
         // "out/panel.adhmi". "out/panel" becomes "out/panel.adhmi", and a picked folder "out"
         // becomes "out.adhmi".
         try {
				//import needs a readable file; export needs a non-directory path with the extension
            File file = importMode ? f
               : new File((extension.equalsIgnoreCase(this.fileExtension)
                  ? filePath.substring(0,
                     filePath.length() - 6)
                  : filePath) + this.fileExtension);
            // Import needs an existing, readable regular file; export needs a path that is not a
            // directory. toPath throws InvalidPathException for a name the file system cannot
            // represent, which reaches the catch below.
            if (importMode ? file.isFile() && file.canRead()
               : !file.isDirectory() && file.toPath() != null) {
               this.pathField.setText(file.getAbsolutePath());
               this.okButton.setEnabled(true);
            } else {
               JOptionPane.showMessageDialog(this,
                  "'" + file
                     + "' is not a valid file",
                  "Error", JOptionPane.ERROR_MESSAGE);
            }
         } catch (InvalidPathException ex) {
            JOptionPane.showMessageDialog(this,
               "Invalid file name: " + ex.getMessage(), "Error",
               JOptionPane.ERROR_MESSAGE);
         }
      }
   }

   /**
	  * Method imports or exports a file based on a flag.
	  * @param e the OK button event
	 **/
   private void commitFile(ActionEvent e) {
      // The text was set by browseFile or a constructor and is not checked again here.
      File f = new File(this.pathField.getText());

      if( !importMode ) {
         try {
            if (!f.exists()) { // file is created
               // Creates any missing parent folders before creating an empty file at the chosen
               // path.
               f.getParentFile().mkdirs();
               f.createNewFile();
         } else if (JOptionPane.showConfirmDialog(//confirm exporting existing file or not
            SwingUiHelper.getMainFrame(),
            "File already exists. Do you want to overwrite the file?",
            "Warning", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
            // Any answer other than OK leaves the dialog open and the file untouched.
            return;
         }

         // call export method and save the file location to GridSettings
			HtmlEditorWindow.getInstance().exportHmiEditorFile(f);
         // The directory is saved only after the export call returns.
         GridSettings.setHmiEditorDirectory(f.getParent());
			this.dispose(); 	// close the dialog

         } catch (IOException ex) {
            // On failure the dialog stays open, so the user can pick another location.
            ErrorLogger.log(ex);
            JOptionPane.showMessageDialog(
               SwingUiHelper.activeWindow(),
               "Failed to write to file '" + f + "': " + ex.getMessage(),
               "Error", JOptionPane.ERROR_MESSAGE);
         }

      } else {
         // The directory is saved before importing, so it is remembered even when the import
         // fails.
         try {
				// Save the file location to GridSettings
				GridSettings.setHmiEditorDirectory(f.getParent());
				// call import method to import the file
				HtmlEditorWindow.getInstance().importHmiEditorFile(f);
				// close the dialog
			this.dispose();
         } catch (Exception ex) {
            // Any exception from the import shows and expands the conflicts pane and disables OK.
            // The same path cannot be retried until Browse picks a valid one.
            this.conflictsPane.setVisible(importMode);
            this.conflictsPane.setEnabled(true);
            this.okButton.setEnabled(false);
            try {
               this.conflictsPane.setCollapsed(false);
            }catch (PropertyVetoException e1) {
               ErrorLogger.log(e1);
            }
         ErrorLogger.log(ex);
         JOptionPane.showMessageDialog(
            SwingUiHelper.activeWindow(),
            "'" + f + "' is not a valid file", "Error",
            JOptionPane.ERROR_MESSAGE);
      }
   }
   }

}
