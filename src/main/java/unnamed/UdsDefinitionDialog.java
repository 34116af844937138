/*
 * Shows a modal dialog that creates a new user-defined structure or recipe definition, or edits an
 * existing one when a name is passed. The constructor lays out the name field, comment area,
 * member table and tag instance count, and for an existing definition loads its name, comment and
 * fields. onOk checks the name and fields, then applies the changes inside one undo group: a new
 * definition is added, or an existing one is renamed, has its comment updated and its instances
 * rebuilt, after which listeners are told through DefinitionManager. The isRecipe flag picks the
 * labels, icons and help topic, and is passed to the member table and to every UDS built here.
 */
package unnamed;

import com.renlalio.common.model.structures.PDSDefinitions;
import com.renlalio.common.model.structures.UDS;
import com.renlalio.common.model.structures.UDSDefinitions;
import com.jidesoft.swing.JideScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

//UdsDefinitionDialog is shared for creating/editing UDS and recipe
//flag isRecipe indicates UDS or recipe

public class UdsDefinitionDialog extends JDialog
{
   
   /**
    * Holds the member rows; onOk reads its pending edits, its changes, its deleted rows and its
    * validation result from it.
    */
   private StructureFieldTable fieldTable;
   private EditableTextArea commentArea;
   private NameField nameField;
   /**
    * isNew is true only when no name was passed; hasInstances is true when the count taken in the
    * constructor is above zero, and it decides the deletion warning in onOk.
    */
   private boolean isNew, hasInstances;
   private boolean isRecipe = false;
   /**
    * Set only when editing; it stays null for a new definition.
    */
   private UDS existingUds;
   /**
    * Lowercase "recipe" or "UDS", spliced into the error texts and the instance note.
    */
   private String typeName; //UDS or recipe depending on usage
   
   /**
    * Dialog to create or edit UDS; if only component is provided, a new UDS
    * is created.
    * 
    * @param parent the parent component
    */
   public UdsDefinitionDialog(Component parent)
   {
      this(parent, null, false);
   }
   
   /**
    * Dialog to create or edit UDS; if only component is provided, a new UDS
    * or recipe is created. Recipe is indicated in dialog by translating from "UDS"
    * to "Recipe".
    * 
    * @param parent the parent component
    * @param isRecipe boolean indicating new recipe editing
    */
   public UdsDefinitionDialog(Component parent, boolean isRecipe)
   {
      this(parent, null, isRecipe);
   }
   
   /**
    * Dialog to create or edit UDS; if only component and UDS name is provided,
    * an existing UDS is edited. 
    * 
    * @param parent the parent component
    * @param udsName if not null the UDS to edit
    * @param isRecipe a boolean to indicate whether it is a recipe     
    */
   public UdsDefinitionDialog(Component parent, String udsName, boolean isRecipe)
   {
      // Modality is set but the dialog is not shown here; the caller's setVisible call then blocks
      // until dispose.
      super(SwingUtilities.getWindowAncestor(parent));
      this.isRecipe=isRecipe;
      typeName=isRecipe?"recipe":"UDS";
      isNew=udsName==null;
      setModal(true);
      if(isRecipe)
    	  setTitle(isNew ? "Create a New Recipe" : " Update Recipe");
      else
    	  setTitle(isNew ? "Create a New UDS Definition" : "Update UDS Definition");
      
      if(isRecipe)
      {
    	  setIconImage(Toolkit.getDefaultToolkit().getImage(UdsDefinitionDialog.class.getResource("/apps/images/recipes/recipes_icon.png")));
      }
      else
      {
    	  setIconImage(Toolkit.getDefaultToolkit().getImage(UdsDefinitionDialog.class.getResource("/apps/images/uds/uds_icon.png")));
      }
      
      fieldTable=new StructureFieldTable(isRecipe);


      JPanel buttonPanel=new JPanel(new BorderLayout(5, 5));

      JPanel p2=new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 5));
      buttonPanel.add(p2, BorderLayout.WEST);
      p2.add(new JLabel("Number of Tag Instances: "));
      // The count is looked up only for an existing definition; a new one always shows 0.
      int nInstances=isNew ? 0 : TagUtils.countStructureElements(udsName, true);
      hasInstances=nInstances>0;
      p2.add(new JLabel(String.valueOf(nInstances)));

      p2=new JPanel(new GridLayout(1, 0, 5, 0));
      buttonPanel.add(p2, BorderLayout.EAST);
      JButton okButton=new JButton("OK");
      p2.add(okButton);
      // onOk closes the dialog only when nothing changed or the changes were applied; on a
      // rejected input it stays open.
      okButton.addActionListener(e -> onOk());
      
      JButton cancelButton=new JButton("Cancel");
      p2.add(cancelButton);
      // Cancel closes without touching the definitions and without opening an undo group.
      cancelButton.addActionListener(e -> dispose());
      
      JButton helpButton=new JButton("Help");
     
      if(isRecipe)
      {
    	  helpButton.addActionListener(e -> HelpBrowser.showTopic("RECIPES"));
      }
      else
      {
    	  helpButton.addActionListener(e -> HelpBrowser.showTopic("UD_STRUCTURES"));
      }
      p2.add(helpButton);
    
      JPanel topPanel=new JPanel(new GridBagLayout());
      JLabel label;
      if(isRecipe)
      {
    	   label=new JLabel("Recipe Name");
      }
      else
      {
    	  label=new JLabel("UDS Name");
      }

      label.setHorizontalAlignment(SwingConstants.LEFT);
      topPanel.add(label, new GridBagConstraints(
         0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0
      ));

      nameField=new NameField(10);
      // The cast expects the name field's document to be a FilterDocument; names are capped at 32
      // characters and may not contain spaces.
      FilterDocument document=(FilterDocument) nameField.getDocument();
      document.setMaxLength(32);
      document.setAllowSpaces(false);
      nameField.setHorizontalAlignment(SwingConstants.LEFT);
      topPanel.add(nameField, new GridBagConstraints(
         1, 0, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0
      ));
      
      
      JLabel c2=new JLabel("Comment");
      
      topPanel.add(c2, new GridBagConstraints(
         2, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0
      ));

      commentArea=new EditableTextArea(true);
      
      ((FilterDocument) commentArea.getDocument()).setMaxLength(512);
      
      JideScrollPane commentScroller=new JideScrollPane(commentArea);
      // A preferred width of 0 leaves the width to the grid weight of 0.5, while the height starts
      // at 40 pixels.
      commentScroller.setPreferredSize(new Dimension(0, 40));
      
      commentArea.setLineWrap(true);
      commentArea.setWrapStyleWord(true);
      topPanel.add(commentScroller, new GridBagConstraints(
         3, 0, 1, 2, 0.5, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0
      ));

      
      JComponent contentPane=(JComponent) getContentPane();
      contentPane.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
      contentPane.setLayout(new BorderLayout(10, 10));
      contentPane.add(buttonPanel, BorderLayout.SOUTH);
      contentPane.add(topPanel, BorderLayout.NORTH);

      
      JPanel fieldPanel=new JPanel(new BorderLayout(0, 5));
      fieldPanel.add(new JideScrollPane(fieldTable), BorderLayout.CENTER);
      contentPane.add(fieldPanel, BorderLayout.CENTER);

      // Editing loads the existing name, comment and fields; getDefinitionByName must find
      // udsName, since its result is used at once.
      if(!isNew)
      {
         nameField.setValue(udsName);
         existingUds=UDSDefinitions.getInstance().getDefinitionByName(udsName);
         commentArea.setValue(existingUds.getComment());
         fieldTable.setDefinition(existingUds, hasInstances);
         if(hasInstances)
            fieldPanel.add(new JLabel(
               "<html>Note: The data type selection on existing fields is limited since instances of structure" +
               " or structure element tags of this "+typeName+" exist."
            ), BorderLayout.SOUTH);
      }
      // The minimum width is taken from the preferred size before packing, with a 400 pixel height
      // floor.
      setMinimumSize(new Dimension(getPreferredSize().width, 400));
      pack();
      setLocationRelativeTo(getOwner());
   }

   private void onOk()
   {
      // Ends an open cell edit first so the value being typed is included in the checks and in
      // getFields.
      if(fieldTable.isEditing())
         fieldTable.getCellEditor().stopCellEditing();
      // The name is trimmed, so an all-blank name counts as empty.
      String name=nameField.getText().trim();
      if(name.isEmpty())
      {
         JOptionPane.showMessageDialog(this, "The "+typeName+" name cannot be empty.", "Error", JOptionPane.ERROR_MESSAGE);
         return;
      }
      boolean hasRenamed=nameField.isModified();
      boolean hasCommented=commentArea.isModified();
      boolean hasChanged=fieldTable.hasChanges();
      // When nothing was modified the dialog just closes, with no write and no undo group.
      if(!(hasRenamed||hasCommented||hasChanged))
      {
         dispose();
         return;
      }
      // Name clashes are checked only after a rename, so an edited definition keeping its own name
      // does not clash with itself; renaming "A" to an existing structure name "B" is rejected
      // here.
      if(hasRenamed&&PDSDefinitions.isPDS(name))
      {
         JOptionPane.showMessageDialog(this,
                                       "The name is already used by a system structure definition.",
                                       "Error", JOptionPane.ERROR_MESSAGE
         );
         return;
      }
      if(hasRenamed&&UDSDefinitions.getInstance().isUDS(name)){
    	  JOptionPane.showMessageDialog(this,
                 "The name is already used by an existing "+(isRecipe?"recipe":"user structure definition")+".",
                 "Error", JOptionPane.ERROR_MESSAGE
    	  );
    	  return;
      }
      
      // validateFields returns an empty string when every row is valid, otherwise the message to
      // show.
      String error=fieldTable.validateFields();
      if(!error.isEmpty())
      {
         JOptionPane.showMessageDialog(this, error, typeName+" Definition Errors", JOptionPane.ERROR_MESSAGE);
         return;
      }

      List fields=fieldTable.getFields();
      // Rows may be null; at least one non-null field is needed, so a list of [null, null] is
      // rejected like an empty one.
      if(fields.isEmpty()||fields.stream().allMatch(f -> f==null))
      {
         JOptionPane.showMessageDialog(this, "A "+typeName+" field has to be defined.", "Error", JOptionPane.ERROR_MESSAGE);
         return;
      }
      // Confirmation is asked only when an existing definition with instances loses members;
      // cancelling leaves the dialog open with the edits intact.
      if(!isNew&&hasInstances&&fieldTable.hasDeletedFields())
      {
         if(JOptionPane.showConfirmDialog(
                this, "Deleting members will delete corresponding tags. Do you want to continue?",
                "Warning", JOptionPane.OK_CANCEL_OPTION)!=JOptionPane.OK_OPTION
         )
         {
            return;
         }
      }

      // Every definition update below is grouped into one undo step; endOrCancel closes it,
      // cancelling it when commit was set false by an exception.
      UndoHistory.beginGroup();
      boolean commit=true;
      String comment=commentArea.getText();
      if(isNew)
      {
         // Listeners are told and the dialog closes only when addDefinition reports success;
         // otherwise the dialog stays open.
         if(UDSDefinitions.getInstance().addDefinition(new UDS(name, comment, fields ,isRecipe)))
         {
            DefinitionManager.getInstance().fireDefinitionsChanged();
            dispose();
         }
      }
      else
      {
         // The rename runs first using the old name, so the comment and instance updates below
         // already address the new name.
         if(hasRenamed)
            UDSDefinitions.getInstance().updateUDSName(existingUds.getName(), name);
         if(hasCommented)
            UDSDefinitions.getInstance().updateInstanceComments(name, comment);
         try
         {
            // Listeners are told only when updateInstances returns true, but the dialog closes
            // either way; an exception from it keeps the dialog open and cancels the undo group.
            if(hasChanged&&UDSDefinitions.getInstance().updateInstances(existingUds, new UDS(name, comment, fields ,isRecipe)))
               DefinitionManager.getInstance().fireDefinitionsChanged();
            dispose();
         }
         catch(Exception e)
         {
            JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            commit=false;
         }
      }
      UndoHistory.endOrCancel(commit);
   }
}
