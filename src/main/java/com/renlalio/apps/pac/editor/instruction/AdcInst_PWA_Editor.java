/*
 * Dialog for editing an AdcInst_PWA instruction, which copies a range of source array columns into
 * a destination array using one of three width conversions. The constructor builds the grid layout
 * and wires the three width radio buttons into packType. It binds each scalar TagSelectorField to
 * tagSource with a data-type filter and hands the keyed editors to populateTable. The two array
 * fields are bound through applyPackType instead, both at start-up from the instruction's stored
 * pack type and again whenever a radio button fires, so their filters track the selected widths.
 * verify checks the column index operands, and focus listeners run a ModuleVerifier on each array
 * field as the user leaves it.
 */
package com.renlalio.apps.pac.editor.instruction;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInst_PWA;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import unnamed.ConfigItem;
import unnamed.ModuleVerifier;
import unnamed.RadioValueGroup;
import unnamed.StructureChooserPanel;
import unnamed.InstructionEditorPanel;
import unnamed.TagFilter;
import unnamed.ItemKind;
import unnamed.TagSelectorField;

public class AdcInst_PWA_Editor extends InstructionDialog implements DataTypeSpec {
   /**
    * Typed view of the instruction given to the constructor; it is assigned only after buildLayout
    * has run.
    */
   AdcInst_PWA pwaInstruction = null;
   /**
    * Shared by the three radio buttons and the two array fields. Only events whose source is a
    * JRadioButton re-bind the array filters, using the int code that packType holds for the
    * selected button.
    */
   ActionListener radioListener = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
         if (e.getSource() instanceof JRadioButton) {
            applyPackType((Integer) packType.getValue());
         }
      }
   };
   private InstructionEditorPanel comment;
   private TagSelectorField destinationArray;
   private TagSelectorField destStartColumn;
   private TagSelectorField overflow;
   private TagSelectorField sourceArray;
   private TagSelectorField sourceEndColumn;
   private TagSelectorField sourceStartColumn;
   private StructureChooserPanel structurePanel;
   private JRadioButton byteToDWordButton;
   private JRadioButton byteToWordButton;
   private JRadioButton wordToDWordButton;
   /**
    * Maps each width button to an int code: byteToDWordButton is 0, byteToWordButton 1 and
    * wordToDWordButton 2, as set in the constructor; applyPackType tests these codes.
    */
   private final RadioValueGroup packType = new RadioValueGroup();

   /** Creates new form AdcInst_PWA_Editor */
   public AdcInst_PWA_Editor(Frame owner, AdcInstruction inst) {
      super(owner, inst);
      // buildLayout must run first, because it creates every field and button that the rest of the
      // constructor dereferences.
      buildLayout();

      // The two lists pair by position, which gives the codes 0, 1 and 2 that applyPackType tests.
      packType.setItems(Arrays.asList(byteToDWordButton, byteToWordButton, wordToDWordButton), Arrays.asList(0, 1, 2));

      pwaInstruction = (AdcInst_PWA) inst;
      comment.bindToEditor(this);

      // Bind operands to the tag source.
      sourceStartColumn.bind(tagSource, new TagFilter(ItemKind.NUMBER_IN));
      sourceStartColumn.setName("Source Start Column");
      sourceStartColumn.setLabel("StartColumn");

      sourceEndColumn.bind(tagSource, new TagFilter(ItemKind.NUMBER_IN));
      sourceEndColumn.setName("Source End Column");
      sourceEndColumn.setLabel("EndColumn");

      destStartColumn.bind(tagSource, new TagFilter(ItemKind.NUMBER_IN));
      destStartColumn.setName("Destination Start Column");
      destStartColumn.setLabel("DestStartColumn");

      overflow.bind(tagSource, new TagFilter(ItemKind.BOOLEAN_OUT));
      overflow.setName("Overflow");
      overflow.setLabel("Overflow");

      // The array fields are bound in applyPackType(), since their filters depend on the pack type.
      sourceArray.setName("Source Array");

      destinationArray.setName("Destination Array");

      // The array filters start from the instruction's stored pack type, not from the radio group.
      // For a stored 2, the source gets the 16-to-32 filter and the destination gets the X-to-32
      // filter.
      applyPackType(((AdcInst_PWA) inst).getPackType());

      // The first row holds the keys and the second row the matching editors, paired by column.
      // Both rows must keep the same order and length (eight entries each).
      populateTable(new Object[][]{
         {"Comment", "SourceArray", "SourceStartColumn", "SourceEndColumn", "DestinationArray", "DestinationStartColumn",
          "OverFlow", "PackType"},
         {comment, sourceArray, sourceStartColumn, sourceEndColumn, destinationArray, destStartColumn,
          overflow, packType}
      });

      // Runs ModuleVerifier on the source array only on a permanent focus loss to a known
      // component that is not a JButton. Temporary losses, losses with no opposite component and
      // moves to any button skip the check.
      sourceArray.addFocusListener(new FocusAdapter() {
         @Override
         public void focusLost(FocusEvent evt) {
            if (!evt.isTemporary() && evt.getOppositeComponent() != null && !(evt.getOppositeComponent()
               instanceof JButton)) {
               ModuleVerifier v = new ModuleVerifier(getOwner(), Arrays.asList(new ConfigItem[]{sourceArray}), null);
               v.verify();
            }
         }
      });

      // Same rule as the source array listener, applied only to the destination field.
      destinationArray.addFocusListener(new FocusAdapter() {
         @Override
         public void focusLost(FocusEvent evt) {
            if (!evt.isTemporary() && evt.getOppositeComponent() != null && !(evt.getOppositeComponent()
               instanceof JButton)) {
               ModuleVerifier v =
                  new ModuleVerifier(getOwner(), Arrays.asList(new ConfigItem[]{destinationArray}), null);
               v.verify();
            }
         }
      });

      structure.setValues(HtmlUtil.getHTMLTagMap());

      // Sizes the dialog to its preferred layout once every field has been created, bound and
      // registered.
      pack();
   }

   /**
    * Binds the source and destination array fields with the tag filters for the pack type.
    */
   private void applyPackType(int packType) {
      // The int parameter shadows the packType field here. The source filter depends only on
      // whether the input is 16-bit (code 2), so codes 0 and 1 both take 8-bit sources. The
      // destination filter depends only on whether the output is 16-bit (code 1). Example: code 0
      // gives PWA_SRC_8_TO_X and PWA_DST_X_TO_32.
      TagFilter filter;

      // Source array tag filter
      if (packType == 2) {
         filter = DataTypeSpec.OperandTypeOption.PWA_SRC_16_TO_32.createOperandInfo();
      } else {
         filter = DataTypeSpec.OperandTypeOption.PWA_SRC_8_TO_X.createOperandInfo();
      }
      sourceArray.bind(tagSource, filter);

      // Destination array tag filter
      if (packType == 1) {
         filter = DataTypeSpec.OperandTypeOption.PWA_DST_8_TO_16.createOperandInfo();
      } else {
         filter = DataTypeSpec.OperandTypeOption.PWA_DST_X_TO_32.createOperandInfo();
      }
      destinationArray.bind(tagSource, filter);
   }

   @Override
   protected boolean verify() {
      // Checks the source array, start and end triple first. The destination start column is
      // checked only if that passed and the destination operand carries a tag, so an empty
      // destination field leaves the source result as the answer.
      boolean valOK;
      AdcDataOperand opDestinationArray = (AdcDataOperand) destinationArray.getValue();
      AdcAbstractTag tagDestinationArray = null;

      if (opDestinationArray != null) {
         tagDestinationArray = opDestinationArray.getTag();
      }
      valOK = checkIndexOperands(sourceArray, sourceStartColumn, sourceEndColumn);
      if (valOK && tagDestinationArray != null) {
         // The destination tag's column count bounds the start column, so this relies on the tag
         // being an AdcTag.
         valOK = checkIndexOperandStart(destinationArray, destStartColumn, ((AdcTag) tagDestinationArray).getNumCols());
      }
      return valOK;
   }

   @Override
   protected Collection<? extends ConfigItem> getSecondaryElements() {
      // Lists both arrays with their column index fields, but not overflow, which getElements does
      // include.
      ArrayList<ConfigItem> items = new ArrayList<ConfigItem>();

      items.add(sourceArray);
      items.add(sourceStartColumn);
      items.add(sourceEndColumn);
      AdcDataOperand opSourceArray = (AdcDataOperand) sourceArray.getValue();

      items.add(destinationArray);
      items.add(destStartColumn);

      AdcDataOperand opDestinationArray = (AdcDataOperand) destinationArray.getValue();

      return items;
   }

   @Override
   public Collection<ConfigItem> getElements() {
      // A fixed list of the six tag fields; the comment panel and packType are not part of it.
      return Arrays.asList((ConfigItem) sourceArray, sourceStartColumn, sourceEndColumn, destinationArray,
                           destStartColumn, overflow);
   }

   /**
    * Builds a five-column grid. Row 0 holds the structure picker and rows 1 to 3 the width
    * buttons. Row 4 holds both arrays, row 5 both start columns and row 6 the source end column.
    * Row 7 holds overflow on the destination side and row 8 the comment panel.
    */
   private void buildLayout() {
      // Initialize GridBagLayout
      final Container pane = getContentPane();
      pane.setLayout(new GridBagLayout());

      // Add the structure picker panel to the dialog
      structurePanel = new StructureChooserPanel(this);
      // The structure picker spans all five columns, anchored to the right edge.
      pane.add(structurePanel, new GridBagConstraints(0, 0, 5, 1, 0, 0, GridBagConstraints.EAST,
                                                      GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

      // Add options
      byteToDWordButton = new JRadioButton("Byte (8-bit) -> DWord (32-bit)");
      GridBagConstraints bytesToDWordConstraints = new GridBagConstraints();
      bytesToDWordConstraints.anchor = GridBagConstraints.WEST;
      bytesToDWordConstraints.gridwidth = 3;
      bytesToDWordConstraints.insets = new Insets(0, 0, 0, 5);
      bytesToDWordConstraints.gridx = 0;
      bytesToDWordConstraints.gridy = 1;
      getContentPane().add(byteToDWordButton, bytesToDWordConstraints);

      // Add listener
      byteToDWordButton.addActionListener(radioListener);

      byteToWordButton = new JRadioButton("Byte (8-bit) -> Word (16-bit)");
      GridBagConstraints eightToSixeenButtonConstraints = new GridBagConstraints();
      eightToSixeenButtonConstraints.anchor = GridBagConstraints.WEST;
      eightToSixeenButtonConstraints.gridwidth = 3;
      eightToSixeenButtonConstraints.insets = new Insets(0, 0, 0, 5);
      eightToSixeenButtonConstraints.gridx = 0;
      eightToSixeenButtonConstraints.gridy = 2;
      getContentPane().add(byteToWordButton, eightToSixeenButtonConstraints);

      // Add listener
      byteToWordButton.addActionListener(radioListener);

      wordToDWordButton = new JRadioButton("Word (16-bit) -> DWord (32-bit)");
      GridBagConstraints sixToThirtyTwoButtonConstraints = new GridBagConstraints();
      sixToThirtyTwoButtonConstraints.anchor = GridBagConstraints.WEST;
      sixToThirtyTwoButtonConstraints.gridwidth = 3;
      // Only the last radio button has a 5-pixel bottom inset, which separates the button block
      // from the operand rows.
      sixToThirtyTwoButtonConstraints.insets = new Insets(0, 0, 5, 5);
      sixToThirtyTwoButtonConstraints.gridx = 0;
      sixToThirtyTwoButtonConstraints.gridy = 3;
      getContentPane().add(wordToDWordButton, sixToThirtyTwoButtonConstraints);

      // Add listener
      wordToDWordButton.addActionListener(radioListener);

      pane.add(new JLabel("Source Array"), new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.EAST,
                                                                  GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0,
                                                                  0));

      sourceArray = new TagSelectorField();
      // The source fields span columns 1 and 2, so the destination label starts in column 3.
      pane.add(sourceArray, new GridBagConstraints(1, 4, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                   new Insets(0, 0, 5, 5), 0, 0));

      // Add listener
      sourceArray.addActionListener(radioListener);

      // A 10-pixel left inset separates the destination label and field from the source pair.
      pane.add(new JLabel("Destination Array"), new GridBagConstraints(3, 4, 1, 1, 0, 0, GridBagConstraints.EAST,
                                                                       GridBagConstraints.NONE, new Insets(0, 10, 5, 5),
                                                                       0, 0));

      destinationArray = new TagSelectorField();
      pane.add(destinationArray, new GridBagConstraints(4, 4, 1, 1, 0, 0, GridBagConstraints.CENTER,
                                                        GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

      // Add listener
      destinationArray.addActionListener(radioListener);

      pane.add(new JLabel("Start Column"), new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.EAST,
                                                                  GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0,
                                                                  0));

      sourceStartColumn = new TagSelectorField();
      pane.add(sourceStartColumn, new GridBagConstraints(1, 5, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                         new Insets(0, 0, 5, 5), 0, 0));

      pane.add(new JLabel("Start Column"), new GridBagConstraints(3, 5, 1, 1, 0, 0, GridBagConstraints.EAST,
                                                                  GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0,
                                                                  0));

      destStartColumn = new TagSelectorField();
      pane.add(destStartColumn, new GridBagConstraints(4, 5, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                       new Insets(0, 0, 5, 0), 0, 0));

      pane.add(new JLabel("End Column"), new GridBagConstraints(0, 6, 1, 1, 0, 0, GridBagConstraints.EAST,
                                                                GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

      sourceEndColumn = new TagSelectorField();
      pane.add(sourceEndColumn, new GridBagConstraints(1, 6, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                       new Insets(0, 0, 5, 5), 0, 0));

      // Overflow sits in the destination columns on row 7, because row 6 holds only the source end
      // column.
      pane.add(new JLabel("Overflow"), new GridBagConstraints(3, 7, 1, 1, 0, 0, GridBagConstraints.EAST,
                                                              GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

      overflow = new TagSelectorField();
      pane.add(overflow, new GridBagConstraints(4, 7, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                new Insets(0, 0, 5, 0), 0, 0));

      comment = new InstructionEditorPanel();
      // Only the comment has nonzero weights and BOTH fill, so it absorbs all extra space when the
      // dialog grows.
      pane.add(comment, new GridBagConstraints(0, 8, 5, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                               new Insets(0, 0, 0, 0), 0, 0));
   }
}
