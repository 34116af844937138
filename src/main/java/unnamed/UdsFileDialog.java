/*
 * Shows a dialog that asks for a file location and then imports or exports definitions through
 * DefinitionManager. The isRecipe flag switches the wording, the icons and the file extension from
 * uds to rcp. The constructor builds the form, sets title and border for the direction, then packs
 * and shows itself, so constructing it runs it. browse checks the chosen file, writes its path
 * into a read-only field and enables OK; save then writes or reads that file, records its
 * directory and closes.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

//UdsFileDialog serves as import/export of both UDS/recipe which is indicated by the isRecipe parameter

public class UdsFileDialog extends BaseDialog
{
   /**
    * Read-only, so the only path save can see is one that browse accepted.
    */
   private JTextField pathField;
   /**
    * Kept disabled until browse accepts a file.
    */
   private JButton okButton;
   private JPanel formPanel = null;
   private JLabel locationLabel = null;
   /**
    * Defaults describe a UDS import; the constructor replaces them for exports and recipes.
    */
   private boolean isImport = true;
   private String typeName = "UDS";
   private String fileExtension = "uds";

   public UdsFileDialog(Window owner, boolean isImport, boolean isRecipe)
   {
      super(owner, null, true, false);
      this.isImport = isImport;
      if(isRecipe) {
    	  typeName = "Recipe";
    	  fileExtension = "rcp";
      } 
      buildUi();
      
      if(isImport)
      {
         if(!isRecipe) 
             setIconImage(Toolkit.getDefaultToolkit().getImage(UdsFileDialog.class.getResource("/apps/images/uds/uds_icon_import.png")));
     	 else 
     		 setIconImage(Toolkit.getDefaultToolkit().getImage(UdsFileDialog.class.getResource("/apps/images/recipes/import_icon.png")));
     	  
         setTitle(typeName + " Import");
         formPanel.setBorder(BorderFactory.createTitledBorder(typeName + " Import"));  
         locationLabel.setText("Import Location");
      }
      else
      {
    	  if(!isRecipe) 
              setIconImage(Toolkit.getDefaultToolkit().getImage(UdsFileDialog.class.getResource("/apps/images/uds/uds_icon_export.png")));
    	  else 
    		  setIconImage(Toolkit.getDefaultToolkit().getImage(UdsFileDialog.class.getResource("/apps/images/recipes/export_icon.png")));
    	  
         setTitle(typeName + " Export");
         formPanel.setBorder(BorderFactory.createTitledBorder(typeName + " Export"));
         locationLabel.setText("Export Location");
      }
      
      pack();
      setVisible(true);
   }

   private void buildUi()
   {
      okButton = new JButton("OK");
      // Starts disabled so save cannot run on the initial directory text.
      okButton.setEnabled(false);
      JButton cancelButton=new JButton("Cancel");
      addButton(okButton);
      setDefaultButton(okButton);
      addButton(cancelButton);
      setCancelButton(cancelButton);
      okButton.addActionListener(e -> save(e));
      cancelButton.addActionListener(e -> dispose());

      formPanel=new JPanel(new GridBagLayout());
      getContentPane().add(formPanel, BorderLayout.CENTER);

      locationLabel=new JLabel();
      formPanel.add(locationLabel, new GridBagConstraints(
         0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0
      ));

      // Shows the last directory only as a hint, since OK stays disabled until a file is chosen.
      pathField=new JTextField(GridSettings.getLastDirectory());
      pathField.setColumns(32);
      pathField.setEditable(false);
      formPanel.add(pathField, new GridBagConstraints(
         0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
         new Insets(0, 20, 10, 5), 0, 0
      ));

      JButton browseButton=new JButton("Browse...");
      browseButton.addActionListener(new ActionListener(){
         @Override
         public void actionPerformed(ActionEvent e)
         {
            browse(e);
         }
      });
      formPanel.add(browseButton, new GridBagConstraints(
         1, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 10, 10), 0, 0
      ));
   }

   private void browse(ActionEvent e)
   {
      JFileChooser fileChooser=new JFileChooser(GridSettings.getLastDirectory());
      fileChooser.setDialogTitle("Select File");
      FileNameExtensionFilter udsFilter=new FileNameExtensionFilter(typeName + " File(s)", fileExtension);
      fileChooser.setFileFilter(udsFilter);
      // Export also accepts directories or new names; the extension is appended below.
      fileChooser.setFileSelectionMode(isImport ? JFileChooser.FILES_ONLY : JFileChooser.FILES_AND_DIRECTORIES);
      if(fileChooser.showDialog(this, "Select")==JFileChooser.APPROVE_OPTION)
      {
         File selectedFile=fileChooser.getSelectedFile();
         String absPath=selectedFile.getPath();
         // Takes the text from the last dot of the whole path, dot included, or an empty string
         // when there is no dot.
         String chosenExt=absPath.contains(".") ? absPath.substring(absPath.lastIndexOf(".")) : "";
         try
         {
            // Import needs an existing readable regular file. Export strips a matching extension
            // in any case and appends the lowercase one: "/data/Plant.UDS" becomes
            // "/data/Plant.uds", and "/data/Plant" also becomes "/data/Plant.uds"; subtracting 4
            // drops the dot plus three letters, which fits both uds and rcp. The result is
            // rejected only if it is an existing directory.
            if(isImport ? (!selectedFile.isFile()||!selectedFile.canRead()) : ((selectedFile=new File((chosenExt.equalsIgnoreCase("." + fileExtension)
               ? absPath.substring(0, absPath.length()-4)
               : absPath)+"." + fileExtension))==null||selectedFile.isDirectory()||
               (selectedFile.toPath()==null)))
            {
               JOptionPane.showMessageDialog(this, "'" + selectedFile+"' is not a valid file", "Error", JOptionPane.ERROR_MESSAGE);
               return;
            }
            pathField.setText(selectedFile.getAbsolutePath());
            okButton.setEnabled(true);
         }
         catch(InvalidPathException ex)
         {
            JOptionPane.showMessageDialog(this, "Invalid file name: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
         }
      }
   }

   private void save(ActionEvent e)
   {
      File toFile=new File(pathField.getText());
      if(!isImport)
      {
         try
         {
            // A missing export file is created with its parent directories first; an existing one
            // needs confirmation, and cancelling keeps the dialog open.
            if(!toFile.exists())
            {
               toFile.getParentFile().mkdirs();
               toFile.createNewFile();
            }
            else
            {
               if(JOptionPane.showConfirmDialog(
                  SwingUiHelper.getMainFrame(), "File already exists. Do you want to overwrite the file?",
                  "Warning", JOptionPane.OK_CANCEL_OPTION
               )!=JOptionPane.OK_OPTION)
               {
                  return;
               }
            }
            DefinitionManager.getInstance().exportDefinitions(toFile);
            // The last directory is stored only after a successful export, so a failure keeps the
            // previous one.
            GridSettings.setLastDirectory(toFile.getParent());
            dispose();
         }
         catch(IOException ex)
         {
            // Write failures are logged and shown, and the dialog stays open for another try.
            LegacyLogger.log(ex);
            JOptionPane.showMessageDialog(
               SwingUiHelper.activeWindow(), "Failed to write to file '"+toFile+"': "+ex.getMessage(), "Error",
               JOptionPane.ERROR_MESSAGE
            );
         }
      }
      else
      {
         try
         {
            // Any exception from the import is reported only as an invalid file, without its
            // detail, and the dialog stays open.
            DefinitionManager.getInstance().importDefinitions(toFile);
            GridSettings.setLastDirectory(toFile.getParent());
            dispose();
         }
         catch(Exception ex)
         {
            JOptionPane.showMessageDialog(
               SwingUiHelper.activeWindow(), "'"+toFile+"' is not a valid file", "Error", JOptionPane.ERROR_MESSAGE
            );
         }
      }
   }
}
