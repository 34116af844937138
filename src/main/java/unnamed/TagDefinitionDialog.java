/*
 * Shows a modal table where the user defines the tags that configuration entries refer to. Each
 * entry becomes one row, prefilled with the entry's default data type, the retentive default, a
 * string length, dimensions and a zero or empty initial value. Whether a cell can be edited and
 * how it is drawn depend on the row's data type and on whether its tag name contains a dot.
 * Changing the data type converts the initial value in place. On OK, commitTags may first create a
 * structure tag for the base name, then creates or updates each row's tag inside one undo group,
 * checks memory, cell counts and retentive size, and passes the new tags to the caller's validator
 * before closing. The cancelled flag is set by Cancel or by a rejected name during construction;
 * it tells the caller the outcome and stops setVisible from showing the dialog.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.structures.StructElementDef;
import com.renlalio.common.model.tag.AdcBoolean;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcFloat32;
import com.renlalio.common.model.tag.AdcInt32;
import com.renlalio.common.model.tag.AdcNumber;
import com.renlalio.common.model.tag.AdcString;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcUint32;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Vector;
import java.util.function.Function;
import java.util.stream.Stream;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Allows editing definitions for multiple tags at once
 */
public class TagDefinitionDialog extends BaseDialog
{
  /**
   * Configuration entries in row order; the data type editor looks up entry i for table row i, so
   * rows must stay in the order the constructor added them.
   */
  private List<ConfigItem> entries;
  /**
   * Set by Cancel, or when a name is rejected during construction; read by setVisible and by the
   * caller through isCancelled.
   */
  private boolean cancelled = false;
  /**
   * Called with only the tags newly created by commitTags; a false result undoes the group and
   * keeps the dialog open. When null, this check is skipped.
   */
  private Function<List<AdcTag>, Boolean> validator;
  private String baseName = "";
  private String structName = "";
  /**
   * True when at least one entry's tag name starts with the base name plus a dot; only then does
   * commitTags consider creating the structure tag.
   */
  private boolean hasSubTags;

  private JButton cancelButton;
  private JButton helpButton;
  private EditableTable tagTable;
  private JButton okButton;

  /**
   * Initializes the dialog
   *
   * @param parent  parent window
   * @param entries configuration entries, each of which contains variable tag names
   *                that need to be defined
   * @param dims    optional dimensions for each entry
   * @param txtTag  base tag name; entries whose names start with it are elements
   *                of a structure tag
   * @param txtType structure type name associated with txtTag
   * @param commit  validator function that looks at tag definitions before committing
   *                them
   */
  public TagDefinitionDialog(Window parent, List<ConfigItem> entries, List<int[]> dims, String txtTag, String txtType, Function<List<AdcTag>, Boolean> commit)
  {
    super(parent, "Define Tags", true);

    validator = commit;
    baseName = txtTag;
    structName = txtType;

    // Put the GUI components in place
    buildLayout();
    setDefaultButton(okButton);
    setCancelButton(cancelButton);

    // Turn off cell sizing
    tagTable.setAutoSizeCells(false);

    this.entries = entries;

    // Set the table column widths
    JTableHeader tableHeader = tagTable.getTableHeader();
    // Column indices 0 to 8 are hard-coded in the model, the renderers and commitTags, and
    // JTable.getValueAt takes view columns, so dragging columns into a new order would make those
    // reads hit the wrong column.
    tableHeader.setReorderingAllowed(false);
    TableColumnModel columnModel = tagTable.getColumnModel();
    TableColumn desiredName = columnModel.getColumn(0);
    TableColumn name = columnModel.getColumn(1);
    TableColumn dataType = columnModel.getColumn(2);
    TableColumn retentive = columnModel.getColumn(3);
    TableColumn strLen = columnModel.getColumn(4);
    TableColumn rows = columnModel.getColumn(5);
    TableColumn cols = columnModel.getColumn(6);
    TableColumn initValue = columnModel.getColumn(7);
    TableColumn comment = columnModel.getColumn(8);
    TagCellRenderer renderer;

    // Set the value editor and renderer for un-typed cells
    tagTable.setDefaultEditor(AdcDataType.class, new ValueCellEditor());
    tagTable.setDefaultEditor(Object.class, new ConvertingCellEditor(new TextFieldBase(true)));
    // One TagCellRenderer draws every column except Data Type, since each model column class maps
    // to one of these four keys.
    renderer = new TagCellRenderer();
    tagTable.setDefaultRenderer(AdcDataType.class, renderer);
    tagTable.setDefaultRenderer(Number.class, renderer);
    tagTable.setDefaultRenderer(Boolean.class, renderer);
    tagTable.setDefaultRenderer(Object.class, renderer);

    // Set the data type, string length and array size editors
    dataType.setCellEditor(new DataTypeCellEditor());
    dataType.setCellRenderer(new DataTypeCellRenderer());
    // String length accepts 1 to 128; ConvertingCellEditor turns the field's result back into the
    // cell's Integer class.
    strLen.setCellEditor(new ConvertingCellEditor(new NumberField(false, Integer.valueOf(1), Integer.valueOf(128))));
    // One editor instance serves both Rows and Columns, each limited to 1 to 65535. Sharing works
    // because only one cell is edited at a time and the editor records the cell value each time
    // editing starts.
    ConvertingCellEditor rowColEditor = new ConvertingCellEditor(new NumberField(false, Integer.valueOf(1), Integer.valueOf(65535)));
    rows.setCellEditor(rowColEditor);
    cols.setCellEditor(rowColEditor);

    // Use the table's default header renderer for the string length column
    strLen.setHeaderRenderer(tableHeader.getDefaultRenderer());

    // Set the cell widths
    int preferredWidth = tableHeader.getPreferredSize().width;
    desiredName.setPreferredWidth((int)(preferredWidth * 0.14));
    name.setPreferredWidth((int)(preferredWidth * 0.14));
    dataType.setPreferredWidth((int)(preferredWidth * 0.18));
    retentive.setPreferredWidth((int)(preferredWidth * 0.08));
    strLen.setPreferredWidth((int)(preferredWidth * 0.06));
    rows.setPreferredWidth((int)(preferredWidth * 0.06));
    cols.setPreferredWidth((int)(preferredWidth * 0.06));
    initValue.setPreferredWidth((int)(preferredWidth * 0.10));
    comment.setPreferredWidth((int)(preferredWidth * 0.18));

    // Start filling-in the rows for the table
    DefaultTableModel tagTableModel = (DefaultTableModel)tagTable.getModel();
    // Removes the row the model was created with before adding one row per entry.
    tagTableModel.setRowCount(0);
    // The structure type's element definition supplies a string length for each element; with no
    // type name, every row gets a string length of 15.
    StructElementDef sd = txtType.isEmpty() ? null : AdcTag.getStructElementDef(txtType);
    int numEntries = this.entries.size();

    // Build a table row for each entry
    for (int precedence = 0; precedence < numEntries; precedence++)
    {
      Vector<Object> rowItems = new Vector<Object>();
      ConfigItem item = this.entries.get(precedence);
      String txtEntryName = ((AdcDataOperand)item.getValue()).getTagName();

      //don't allow tag names and system ids mix
      if (!TagUtils.matchesTypeName(txtEntryName, ""))
      {
        Dialogs.showError(TagDefinitionDialog.this, ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "TAGNAME_IS_SYSID", txtEntryName), ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "ERROR"));
        cancelled = true;
        // Returns before the focus listener, help binding and pack are set up, with only the
        // earlier rows filled. The cancelled flag makes setVisible ignore later calls, so this
        // partly built dialog is never shown.
        return;
      }

      // Fill in the row
      rowItems.add(item.getLabel());
      rowItems.add(txtEntryName);
      // For example, base "Motor" and entry "Motor.Speed" mark the dialog as holding structure
      // elements; one match is enough.
      hasSubTags |= txtEntryName.startsWith(txtTag + ".");
      int dataTypeCode = item.getFilter().getDefaultType();
      // Column 2 holds the numeric type code; DataTypeCellRenderer shows it as the display name.
      rowItems.add(dataTypeCode);
      rowItems.add(GridSettings.isRetentiveByDefault());
      rowItems.add(sd != null ? sd.getElementStrLength(item.getMemberName()) : 15);
      int[] dim = dims.get(precedence);
      // dim[0] fills Rows and dim[1] fills Columns; commitTags later passes them to AdcTag as
      // {columns, rows}.
      rowItems.add(dim != null ? dim[0] : 1);
      rowItems.add(dim != null ? dim[1] : 1);

      //no initial value for array tags, otherwise an empty or zero value of the matching type
      rowItems.add(TagUtils.isArrayTypeCode(dataTypeCode) ? null : emptyValue(dataTypeCode));

      // Every comment starts empty.
      rowItems.add("");

      // Add the row to the table
      tagTableModel.addRow(rowItems);
    }

    // Set the focus to the table
    addWindowListener(new WindowAdapter()
    {
      public void windowOpened(WindowEvent event)
      {
        // Set the focus to the tag table when this dialog opens
        tagTable.requestFocusInWindow();
      }
    });

    // Enable the help button for this dialog
    HelpBrowser.bindHelpButton(getRootPane(), helpButton, "DEFINE_TAGS");

    // Size the dialog accordingly
    pack();
  }

  @Override
  public void setVisible(boolean visible)
  {
    // Both showing and hiding are ignored once cancelled is set. This lets a caller call
    // setVisible(true) right after construction and then read isCancelled.
    if (!isCancelled())
    {
      super.setVisible(visible);
    }
  }

  /**
   * @return True if the user cancels the dialog, else false if they accept the
   * changes
   */
  public boolean isCancelled()
  {
    // True both after Cancel and after a name was rejected during construction; an OK that passes
    // every check disposes the dialog and leaves it false.
    return cancelled;
  }

  /**
   * An empty or zero initial value of the class matching the data type code
   */
  private static AdcDataType emptyValue(int dataTypeCode)
  {
    return TagUtils.isStringType(dataTypeCode) ? new AdcString() : TagUtils.isBooleanType(dataTypeCode) ? new AdcBoolean(false) : TagUtils.isFloatType(dataTypeCode) ? new AdcFloat32(0.0F) : TagUtils.isDwordType(dataTypeCode) ? new AdcUint32(0L) : new AdcInt32(0);
  }

  /**
   * Builds the Graphical User Interface
   */
  private void buildLayout()
  {
    // Setup the main panel
    getContentPane().setLayout(new GridBagLayout());

    // Define the label describing the dialog
    JLabel label = new JLabel("The following tags need to be defined:");
    getContentPane().add(label,
                         new GridBagConstraints(0, 0, 1, 1, 0,
                                                0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 5, 10), 0, 0));

    // Define the scroll pane container for the table
    JScrollPane scrollPane = new JScrollPane();
    scrollPane.setPreferredSize(new Dimension(800, 200));

    // Build the table
    tagTable = new EditableTable();
    // The nine column names fix the indices 0 to 8 used throughout this class.
    tagTable.setModel(new DefaultTableModel(new Object[][]{{null, null, null, null, null, null, null, null}}, new String[]{"Description",
                                                                                                                          "Tag Name",
                                                                                                                          "Data Type",
                                                                                                                          "Retentive",
                                                                                                                          "<html>String"
                                                                                                                          + "<br>Length</html>",
                                                                                                                          "Rows",
                                                                                                                          "Columns",
                                                                                                                          "Initial Value",
                                                                                                                          "Comment"})
    {
      // Column classes drive editor and renderer choice: 3 is Boolean, 7 is AdcDataType, 2, 4, 5
      // and 6 are Integer, and 0, 1 and 8 are String. The earlier tests win, so the 2-to-7 range
      // only covers what they leave.
      public Class<?> getColumnClass(int columnIndex)
      {
        return columnIndex == 3 ? Boolean.class : columnIndex == 7 ? AdcDataType.class // initial value
                                                                  : (columnIndex >= 2 && columnIndex <= 7) ? Integer.class : String.class;
      }

      // Reads the row's name and type on every call, so editability follows a data type change at
      // once; TagCellRenderer also calls this to shade read-only cells.
      public boolean isCellEditable(int row, int column)
      {
        String txtTagName = (String)tagTable.getValueAt(row, /*tag name*/1);
        int dataTypeCode = ((Integer)tagTable.getValueAt(row, /*data type*/2));

        // Retentive and Comment are locked only when the name contains a dot and the type is also
        // an array code.
        if (column == 3 || column == 8)
        {
          return !txtTagName.contains(".") || !TagUtils.isArrayTypeCode(dataTypeCode); //keep retentive disabled for array/structure elements
        }

        if (column == 4)//disable string length if not string tag
        {
          return TagUtils.isStringType(dataTypeCode);
        }

        // Rows requires is2DArrayType and Columns requires isArrayType; a name containing a dot
        // can edit neither.
        if (column == 5 || column == 6)//disable array rows & columns for elements and for scalar tags
        {
          return !txtTagName.contains(".") && ((column == 6 && TagUtils.isArrayType(dataTypeCode)) || (column == 5 && TagUtils.is2DArrayType(dataTypeCode)));
        }

        if (column == 7)//disable default value if it's an array
        {
          return !TagUtils.isArrayType(dataTypeCode);
        }

        // Description and Tag Name stay read-only; the tag name comes only from the entry.
        return column == 2;  // Edit datatype only
      }
    });
    scrollPane.setViewportView(tagTable);
    getContentPane().add(scrollPane,
                         new GridBagConstraints(0, 1, 1, 1, 1,
                                                1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 5, 10), 0, 0));

    // Build the OK, cancel, and help buttons
    JPanel buttonPanel = new JPanel(new GridLayout(/*rows*/1, /*columns*/0, /*spacing*/10, /*spacing*/0));
    okButton = new JButton("OK");
    buttonPanel.add(okButton);
    cancelButton = new JButton("Cancel");
    buttonPanel.add(cancelButton);
    helpButton = new JButton("Help");
    buttonPanel.add(helpButton);

    // Setup the button actions
    cancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        // Flag the changes are not accepted and close the dialog
        cancelled = true;
        // Closes without touching the registry; no undo group has been opened at this point.
        dispose();
      }
    });
    okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        // The dialog closes only if commitTags succeeds; on any failure it stays open for
        // corrections.
        commitTags(event);
      }
    });

    // Place the button panel in the dialog
    getContentPane().add(buttonPanel,
                         new GridBagConstraints(0, 2, 1, 1, 0,
                                                0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 10, 10), 0, 0));
  }//end buildlayout

  /**
   * Commit the changes to the tags
   */
  private void commitTags(ActionEvent e)
  {
    // Stop the edit for any selected cell
    if (tagTable.isEditing())
    {
      tagTable.getCellEditor().stopCellEditing();
    }

    // Every path from here ends in either UndoHistory.cancelGroup or UndoHistory.endGroup, so all
    // tag changes below are undone or kept together. Any new early return must do the same.
    UndoHistory.beginGroup();

    TagRegistry registry = TagRegistry.getInstance();

    // Needs at least one sub-tag entry plus a non-empty base name and type name.
    if (hasSubTags && baseName.length() > 0 && structName.length() > 0)
    {
      //build structure-type tag, stripping the dimensions in parentheses from its name
      StringBuilder txtStrippedTag = new StringBuilder(baseName);

      int openIndex = 0, closeIndex = 0;
      int[] dims = {};
      // Strips each "(n)" from the name, with one comma after it if present, and puts n at the
      // front of dims, so dimensions end up in reverse order. For example, "Motor(4)(3)" becomes
      // "Motor" with dims {3, 4}. openIndex is not reset because the text after a deletion shifts
      // into place.
      while ((openIndex = txtStrippedTag.indexOf("(", openIndex)) >= 0 && (closeIndex = txtStrippedTag.indexOf(")", openIndex)) > openIndex)
      {
        String txtDims = txtStrippedTag.substring(openIndex + 1, closeIndex);
        dims = Arrays.copyOf(dims, dims.length + 1);
        System.arraycopy(dims, 0, dims, 1, dims.length - 1);
        try
        {
          // Integer.decode also accepts hex such as 0x10 and octal with a leading zero; text that
          // does not parse, such as "2,3", counts as 1.
          dims[0] = Integer.decode(txtDims);
        } catch (Exception ex)
        {
          dims[0] = 1;
        }
        closeIndex++;
        // closeIndex now points just past ")", so this removes the parenthesised part plus a comma
        // that follows it directly.
        txtStrippedTag.delete(openIndex, txtStrippedTag.length() > closeIndex && txtStrippedTag.charAt(closeIndex) == ',' ? closeIndex + 1 : closeIndex);
      }
      String finalTagName = txtStrippedTag.toString();

      // A structure tag that is already registered is left unchanged.
      AdcTag existingTag = registry.getTagByName(finalTagName);
      if (existingTag == null)
      {
        try
        {
          // Type 200 is used when the base name had no parenthesised dimensions, and 205 when any
          // were stripped.
          int dataType = finalTagName.equals(baseName) ? 200 : 205;
          AdcTag structTag = new AdcTag(finalTagName, dataType, structName, false, dims);
          registry.addTag(structTag);
        } catch (TagException ex)
        {
          System.out.println(ErrorLogger.logPrefix() + ex.getMessage());
          JOptionPane.showMessageDialog(TagDefinitionDialog.this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
          UndoHistory.cancelGroup();
          // A failed structure tag aborts the commit before any row tag is touched.
          return;
        }
      }
    }

    // Retentive bookkeeping is reset here and checked by verifyRetentiveSize after the loop, so
    // the check covers every row's final setting.
    AdcTag.resetRetentiveStatus();

    // Check each of the names
    int systemFreeByteCount = ProjectCompiler.getFreeDataMemory(ProjectManager.getProject()) - TagRegistry.getInstance().getUsedDataSize();
    int estimatedSize = 0;
    // Only tags created here go to the validator; existing tags updated below are not included.
    List<AdcTag> newTags = new ArrayList<AdcTag>();//new tags created for this operation
    int tagTableRowCount = tagTable.getRowCount();
    for (int row = 0; row < tagTableRowCount; row++)
    {
      // Get the tag
      String checkName = (String)tagTable.getValueAt(row, /*tag name*/1);
      int dataType = ((Integer)tagTable.getValueAt(row, /*data type*/2)).intValue();
      boolean retentive = ((Boolean)tagTable.getValueAt(row, /*retentive*/3)).booleanValue();
      int strLength = (Integer)tagTable.getValueAt(row, /*string length*/4);
      int numRows = (Integer)tagTable.getValueAt(row, /*num rows*/5);
      int numCols = (Integer)tagTable.getValueAt(row, /*num cols*/6);
      String initVal = null;
      // An initial value is read only for a 1×1 tag; arrays and empty text both leave initVal
      // null.
      if (numRows == 1 && numCols == 1)
      {
        AdcDataType value = (AdcDataType)tagTable.getValueAt(row, /*value*/7);
        initVal = value == null ? null : value.toString();
        if (initVal != null && initVal.isEmpty())
          initVal = null;
      }
      String txtComment = (String)tagTable.getValueAt(row, /*comment*/8);

      // A row whose tag already exists updates that tag; otherwise a new one is built.
      AdcTag existingTag = registry.getTagByName(checkName);
      if (existingTag == null)
      {
        AdcTag addTag;
        try
        {
          // A type code of 0 goes to the IllegalArgumentException handler below, which names the
          // tag in its message.
          if (dataType == 0)
          {
            throw new IllegalArgumentException("A valid datatype is required.");
          }

          int maxCells = 65535;
          // For example, 300 rows by 300 columns gives 90000 cells and is refused, even though
          // each count alone is within the editor's 1 to 65535 limit.
          if (!((long)numRows * numCols <= maxCells))
          {
            Dialogs.showError(TagDefinitionDialog.this, "<html>In array \"" + checkName + "\", the total number of cells (rows times columns) exceeds " + maxCells + "</html>", ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "OUT_OF_RANGE"));
            UndoHistory.cancelGroup();
            return;
          }

          // checkMemory receives the cell count, string length, free bytes and the size already
          // claimed by this commit; a false result undoes everything done so far.
          if (!registry.checkMemory(dataType, numCols * numRows, strLength, null, systemFreeByteCount, estimatedSize))
          {
            UndoHistory.cancelGroup();
            return;
          }

          // Dimensions are passed as {columns, rows}, the reverse of the table's column order.
          addTag = new AdcTag(checkName, dataType, initVal, strLength, Boolean.valueOf(retentive), 0, new int[]{numCols, numRows});
          addTag.basicSetComment(txtComment);
          // Added before the next row is processed, so that row's checkMemory sees this tag's
          // size.
          estimatedSize += addTag.getDataSize();
          newTags.add(addTag);
        } catch (TagException ex)
        {
          // Any TagException aborts the commit and undoes the tags already added in this group.
          System.out.println(ErrorLogger.logPrefix() + ex.getMessage());
          JOptionPane.showMessageDialog(TagDefinitionDialog.this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
          UndoHistory.cancelGroup();
          return;
        } catch (IllegalArgumentException ex)
        {
          Dialogs.showError(TagDefinitionDialog.this, "<html>Error creating tag \"" + checkName + "\", " + ex.getMessage() + "</html>", ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "CANNOT_CREATE_TAG"));
          UndoHistory.cancelGroup();
          return;
        }

        // Registered at once, so a later row with the same name finds this tag and goes to the
        // update branch instead of creating a duplicate.
        registry.addTag(addTag);
      } else
      {
        // The type is set first because the isStringTag, isArrayTag and is2DArrayTag checks below
        // depend on it.
        existingTag.setDataType(dataType);
        existingTag.setRetentiveMode(retentive);
        // If the requested retentive mode did not take effect, the whole group is undone.
        if (existingTag.isRetentiveMode() != retentive)
        {
          //loading of a zero retentive may fail
          UndoHistory.cancelGroup();
          return;
        }
        if (existingTag.isStringTag())
        {
          existingTag.basicSetStrLength(strLength);
        }
        if (existingTag.isArrayTag())
        {
          existingTag.basicSetNumCols(numCols);
        }
        if (existingTag.is2DArrayTag())
        {
          existingTag.basicSetNumRows(numRows);
        }
        // Rebuilds the initial value for the new type and dimensions from the row's text; initVal
        // is null for arrays and for empty values.
        existingTag.basicSetInitValue(TagUtils.createArrayDataType(dataType, numRows, numCols, initVal, strLength));
        existingTag.basicSetComment(txtComment);
      }//end update existing tag
    }//end for each row

    boolean retentiveCheck = AdcTag.verifyRetentiveSize();

    // Check for the rest of the changes
    if (!retentiveCheck || (validator != null && !validator.apply(newTags)))//fails
    {
      UndoHistory.cancelGroup();
    } else
    {
      // The group is closed only when every row and every check has passed.
      UndoHistory.endGroup();

      dispose();
    }
  }

  /**
   * Cell editor for data types
   */
  private class DataTypeCellEditor extends ConvertingCellEditor
  {

    /**
     * Row of the cell being edited, saved when editing starts so that getCellEditorValue converts
     * that row's initial value.
     */
    int row;

    /**
     * Constructor for the data type cell editor
     */
    private DataTypeCellEditor()
    {
      super(new ValueComboBox());
    }

    /**
     * Get the cell editor component when the cell is selected
     *
     * @param table        table containing the cell
     * @param value        value for the cell
     * @param isSelected   selection status
     * @param currentRow   table row number
     * @param currentCol   table column number
     * @return             selector offering the data types allowed for the row
     */
    public Component getTableCellEditorComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 int currentRow,
                                                 int currentCol)
    {
      // Get the component
      ValueComboBox comp = (ValueComboBox)super.getTableCellEditorComponent(table,
                                                                          value,
                                                                          isSelected,
                                                                          currentRow,
                                                                          currentCol);
      row = currentRow;

      // Uses the entry with the same index as the row, which matches because rows were added in
      // entry order.
      ConfigItem item = TagDefinitionDialog.this.entries.get(row);
      boolean onlyScalarTypes = item.getFilter().isSingleValue();
      List<Integer> dataTypeValues = new ArrayList<Integer>();
      // Rebuilds the choices each time editing starts. It drops structure types, system types that
      // are simple types, and, for scalar-only entries, codes that isSingleValueType accepts.
      for (Integer code : item.getFilter().getAllowedTypes())
      {
        if (TagUtils.isStructureType(code))//no structures
            continue;
        if (onlyScalarTypes && TagUtils.isSingleValueType(code))
          continue;
        if (!TagUtils.isNotSimpleType(code) && TagUtils.isSysType(code))//no system tags
            continue;
        dataTypeValues.add(code);
      }
      List<String> dataTypes = new ArrayList<String>();
      for (Integer code : dataTypeValues)
      {
        dataTypes.add(AdcTag.getDisplayDataType(code));
      }
      // Names and codes are parallel lists: index i of one matches index i of the other.
      comp.setItems(dataTypes, dataTypeValues);

      // Preselects the row's current type code.
      comp.setValue(value);

      return comp;
    }

    /**
     * Update the initial value data type
     *
     * @return the selected data type code
     */
    public Object getCellEditorValue()
    {
      // Verify the current value matches the new datatype
      Integer newValue = (Integer)((ValueComboBox)editorComponent).getValue();
      AdcDataType value = (AdcDataType)tagTable.getValueAt(row, /*initial value*/7);
      // Null initial values, which array rows hold, are left unchanged.
      if (value != null)
      {
        int intValue = value.intValue();
        // The first matching test chooses the new class and keeps the number from intValue. For
        // example, AdcInt32 -1 switched to a DWORD type becomes AdcUint32 4294967295, since the
        // mask keeps the low 32 bits as an unsigned long. An array code, or a value already of the
        // target class, keeps the existing object.
        AdcDataType newDataType =
            //array codes mean we can keep inner structure
            TagUtils.isArrayTypeCode(newValue) ? value :
            (TagUtils.isBooleanType(newValue) && !(value instanceof AdcBoolean)) ?
            new AdcBoolean(intValue) :
            (TagUtils.isDwordType(newValue) && !(value instanceof AdcUint32)) ?
            new AdcUint32(((long)intValue) & 0xFFFFFFFFL) :
            (TagUtils.isScalarType(newValue) && !(value instanceof AdcInt32)) ?
            new AdcInt32(intValue) :
            (TagUtils.isFloatType(newValue) && !(value instanceof AdcFloat32)) ?
            new AdcFloat32(intValue) :
            (TagUtils.isStringType(newValue) && !(value instanceof AdcString)) ?
            new AdcString(value.toString()) :
            value;

        // Identity comparison: only a newly built object is cleared with setRaw(null) and written
        // back to the cell.
        if (newDataType != value)//double check if update needed
        {
          // New data types doesn't match the old data type -> converts the value type
          // to match
          newDataType.setRaw(null);
          tagTable.setValueAt(newDataType, row, /*initial value*/7);
        }
      }

      // JTable stores this code in column 2; column 7 has already been replaced above when needed.
      return newValue;
    }
  }

  /**
   * Cell editor for the initial values passed on to component editors
   */
  private class ValueCellEditor extends AbstractCellEditor implements ActionListener, TableCellEditor
  {

    /**
     * One editor per value class, reused for every cell; the string editor is capped at 128
     * characters.
     */
    private CheckBoxField booleanEditor = new CheckBoxField();
    private NumberField uint32Editor = new NumberField(false, Long.valueOf(Long.MIN_VALUE), Long.valueOf(Long.MAX_VALUE));
    private NumberField int32Editor = new NumberField(false, Integer.valueOf(Integer.MIN_VALUE), Integer.valueOf(Integer.MAX_VALUE));
    private NumericTextField float32Editor = new NumericTextField(false, Float.valueOf(-Float.MAX_VALUE), Float.valueOf(Float.MAX_VALUE));
    private TextFieldBase stringEditor = new TextFieldBase();
    /**
     * The editor and the value object for the cell being edited; both are replaced each time
     * editing starts.
     */
    private EditableValue activeEditor;
    private AdcDataType dataValue;

    /**
     * Constructor for the client cell editors
     */
    private ValueCellEditor()
    {
      booleanEditor.setHorizontalAlignment(SwingConstants.CENTER);
      booleanEditor.setBackground(null);
      stringEditor.setMaxLength(128);
      // Every editor reports to actionPerformed, so an action event from any of them ends the
      // edit.
      Stream.of(new JComponent[]{booleanEditor, uint32Editor, int32Editor, float32Editor, stringEditor}).forEach((comp) -> ((EditableValue)comp).addActionListener(this));
    }

    /**
     * Get the cell editor component when the cell is selected
     *
     * @param table        table containing the cell
     * @param value        value for the cell
     * @param isSelected   selection status
     * @param row          table row number
     * @param column       table column number
     * @return             editor matching the class of the value
     */
    @Override
    public Component getTableCellEditorComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 int row,
                                                 int column)
    {
      // Get the AdcValue information
      dataValue = (AdcDataType)value;
      if (dataValue == null)
      {
        // A row changed from an array type has no initial value yet; start from an empty or zero one
        int dataTypeCode = (Integer)table.getValueAt(row, /*data type*/2);
        dataValue = emptyValue(dataTypeCode);
        value = dataValue;
      }

      // Start the editing
      Class valueType = value.getClass();
      // Chosen by exact class rather than instanceof; any other class, including AdcString, uses
      // the text editor.
      activeEditor = (valueType == AdcBoolean.class) ? booleanEditor : (valueType == AdcUint32.class) ? uint32Editor : (valueType == AdcInt32.class) ? int32Editor : (valueType == AdcFloat32.class) ? float32Editor : stringEditor;
      // The editor starts from the value's getValue result.
      activeEditor.setValue(((AdcDataType)value).getValue());

      return (Component)activeEditor;
    }

    /**
     * Update the initial value
     *
     * @return the edited data value
     */
    public Object getCellEditorValue()
    {
      // Store the new value in the data value
      dataValue.setValue(activeEditor.getValue());
      return dataValue;
    }

    /**
     * Determine if this cell requires editing
     *
     * @param event
     * @return true if editable, else false
     */
    public boolean isCellEditable(EventObject event)
    {
      // Edit the cell on a single mouse click
      return !(event instanceof MouseEvent) || ((MouseEvent)event).getClickCount() == 1;
    }

    /**
     * Handle the cell editing finished actions
     *
     * @param event
     */
    public void actionPerformed(final ActionEvent event)
    {
      // Stopping makes JTable call getCellEditorValue and store its result.
      stopCellEditing();
    }
  }

  /**
   * Cell editor that converts the edited value back to the class of the original value
   */
  private class ConvertingCellEditor extends DefaultCellEditor
  {

    /**
     * The cell value when editing began; its class decides what getCellEditorValue returns, and it
     * is the fallback when conversion fails.
     */
    private Object currentValue;

    /**
     * Creates a cell editor that uses a text box
     *
     * @param textBox editor as a text box
     */
    private ConvertingCellEditor(JTextField textBox)
    {
      super(textBox);
    }

    /**
     * Creates a cell editor that uses a combo box
     *
     * @param comboBox editor as a combo box
     */
    private ConvertingCellEditor(JComboBox<Object> comboBox)
    {
      super(comboBox);
    }

    /**
     * Get the cell editor component when the cell is selected
     *
     * @param table        table containing the cell
     * @param value        value for the cell
     * @param isSelected   selection status
     * @param row          table row number
     * @param column       table column number
     * @return             the editor component
     */
    public Component getTableCellEditorComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 int row,
                                                 int column)
    {
      // Get the component
      currentValue = value;
      return super.getTableCellEditorComponent(table,
                                               value,
                                               isSelected,
                                               row,
                                               column);
    }

    /**
     * Build the new value to display to the user
     *
     * @return new value with the data type matching the original value
     */
    public Object getCellEditorValue()
    {
      Object value = super.getCellEditorValue();
      if (value != null)
      {
        try
        {
          // Builds an instance of the original class through a one-argument constructor taking the
          // edited value. For example, original Integer 15 and edited text "20" give Integer 20
          // via Integer(String). If no such constructor exists or it throws, say for "abc", the
          // edit is dropped.
          return currentValue.getClass().getConstructor(value.getClass()).newInstance(value);
        } catch (Exception ex)
        {
        }
      }
      // Also reached when the field returns null, so the cell keeps its original value.
      return currentValue;
    }

    /**
     * Determine if this cell requires editing
     *
     * @param event
     * @return true if editable, else false
     */
    public boolean isCellEditable(EventObject event)
    {

      // Return true to edit the cell when the mouse clicks the cell once
      if (!(event instanceof MouseEvent))
      {
        return true;
      }
      MouseEvent mouseEvent = (MouseEvent)event;
      return mouseEvent.getClickCount() == 1;
    }
  }

  /**
   * DefaultTableCellRenderer that converts data type code to user-friendly name
   */
  private class DataTypeCellRenderer extends DefaultTableCellRenderer
  {

    /**
     * Create the data type cell renderer.
     */
    private DataTypeCellRenderer()
    {
    }

    /**
     * Return a component for displaying a table cell value
     *
     * @param table       table containing this cell
     * @param value       value to display
     * @param isSelected  true to show in selected state, otherwise false
     * @param hasFocus    true if this cell has the focus, otherwise false
     * @param row         row number for this cell
     * @param column      column number for this cell
     * @return            component for displaying this table cell
     */
    public Component getTableCellRendererComponent(
        JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int row,
        int column)
    {
      // Display the data type name
      return super.getTableCellRendererComponent(table,
                                                 AdcTag.getDisplayDataType((Integer)value),
                                                 isSelected,
                                                 hasFocus,
                                                 row,
                                                 column);
    }
  }

  /**
   * DefaultTableCellRenderer that blanks values not applicable to the row's data type
   * and shades cells that are not editable
   */
  private class TagCellRenderer extends DefaultTableCellRenderer
  {

    /**
     * Dialog background colour used to shade cells that cannot be edited.
     */
    private Color background;
    /**
     * One reused check box draws every Boolean cell, including AdcBoolean values unwrapped below.
     */
    private CheckBoxField booleanRenderer = new CheckBoxField();

    /**
     * Create the tag cell renderer.
     */
    private TagCellRenderer()
    {
      background = TagDefinitionDialog.this.getBackground();
      booleanRenderer.setHorizontalAlignment(SwingConstants.CENTER);
    }

    /**
     * Return a component for displaying a table cell value
     *
     * @param table       table containing this cell
     * @param value       value to display
     * @param isSelected  true to show in selected state, otherwise false
     * @param hasFocus    true if this cell has the focus, otherwise false
     * @param row         row number for this cell
     * @param column      column number for this cell
     * @return            component for displaying this table cell
     */
    @Override
    public Component getTableCellRendererComponent(
        JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int row,
        int column)
    {
      // Unwraps AdcBoolean so it is drawn as a check box like a plain Boolean.
      if (value instanceof AdcBoolean)//handle AdcBoolean
          value = ((AdcBoolean)value).booleanValue();

      Component comp;
      if (value instanceof Boolean)
      {
        booleanRenderer.setValue(value);
        comp = booleanRenderer;
      } else
      {
        // Check if we need to display the value
        int datatype = (Integer)table.getValueAt(row, 2);
        if ((column == 4 && !TagUtils.isStringType(datatype)) || (column == 6 && !TagUtils.isArrayType(datatype)) || (column == 5 && !TagUtils.is2DArrayType(datatype)) || (column == 7 && TagUtils.isArrayType(datatype)))
          {
            value = "";
          }

        // Draw the component for the cell
        comp = super.getTableCellRendererComponent(table,
                                                   value,
                                                   isSelected,
                                                   hasFocus,
                                                   row,
                                                   column);
        // Set on every call because the renderer component is shared by all cells; string length,
        // dimensions and numeric initial values align right, everything else left.
        setHorizontalAlignment(column == 4 || column == 6 || column == 5 || (column == 7 && value instanceof AdcNumber) ? SwingConstants.RIGHT : SwingConstants.LEFT);
      }

      // Check if renderer shall use background color derived from parent table
      if (!isSelected)
      {
        // Check if this cell is not editable
        comp.setBackground(table.isCellEditable(row, column) ? null : background);
      }

      return comp;
    }
  }

}//end class
