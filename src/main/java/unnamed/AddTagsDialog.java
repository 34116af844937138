/*
 * Builds a modal dialog that creates one or more tags of a chosen data type. The user picks a type
 * source with the radio buttons, a type row in the nested table, an array option and the parameter
 * fields, then presses Add or Add and Close. Changing the source replaces the table model through
 * updateDataTypeState, which decides which array options and parameter fields are enabled. Every
 * selection change runs refreshInitialValue, which swaps the initial-value editor and the
 * displayed Modbus base address. createTags reads the selection through findSelectedRow, checks
 * input and expands the name into consecutive names with validateInput, then registers all tags
 * inside one undo group.
 */
package unnamed;

import com.renlalio.common.model.structures.PDSDefinitions;
import com.renlalio.common.model.structures.StructElementDef;
import com.renlalio.common.model.structures.UDS;
import com.renlalio.common.model.structures.UDSDefinitions;
import com.renlalio.common.model.tag.AdcModbusAddress;
import com.renlalio.common.model.tag.AdcString;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagDefine;
import com.renlalio.common.model.tag.AdcTagDefine.TagDataType;
import com.renlalio.common.model.tag.AdcTagDefine.TagDataTypeGroup;
import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.grid.HierarchicalTableComponentFactory;
import com.jidesoft.grid.HierarchicalTableModel;
import com.jidesoft.grid.ListSelectionModelGroup;
import com.jidesoft.grid.TreeLikeHierarchicalPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Dialog for creating new tags
 */
public class AddTagsDialog extends BaseDialog implements KeyListener {

  /**
   * Type-ahead window used by keyTyped. A key typed within this many milliseconds of the previous
   * one extends the search prefix; a longer pause starts a new prefix.
   */
  private static int keyTimeoutMillis = 1000;

  // table listing available data types
  private HierarchicalTable structureTable;

  // selection model group (used with nested tables)
  private ListSelectionModelGroup selectionGroup;

  // radio button group for selecting the category of types (Internal, I/O, Recipe, system structure, user structure)
  private RadioValueGroup dataTypeGroup;

  // radio button group for selecting the type option (none, 1D, 2D)
  private RadioValueGroup arrayGroup;

  // array size field
  private NumberField rowsField;

  // array size field
  private NumberField columnsField;

  /**
   * Length of string tags. The constructor sets its range and default, and its change listener
   * trims the string initial value to the new length.
   */
  private NumberField charsField;

  /**
   * Retentive flag, enabled only for internal types. updateDataTypeState resets it from
   * GridSettings each time the source changes.
   */
  private CheckBoxField retentiveBox;

  /**
   * Numeric card of initialValuePanel. Blank is allowed, so createTags may pass a null initial
   * value.
   */
  private NumericTextField initialNumField;

  // modbus start address field
  private NumberField modbusStartField;

  /**
   * Array option buttons. updateDataTypeState enables the button at index i only when the model's
   * rank is at least i.
   */
  private JRadioButton noneButton;
  private JRadioButton oneDButton;
  private JRadioButton twoDButton;

  //
  // Tag Source
  //
  private JRadioButton internalButton;
  private JRadioButton ioButton;
  private JRadioButton systemStructButton;
  private JRadioButton userStructButton;
  private TextFieldBase tagNameField;
  private JLabel rowsLabel;
  private JLabel columnsLabel;
  private JLabel charsLabel;
  private JLabel retentiveLabel;
  private JLabel initialValueLabel;
  private NumberField consecutiveField;
  private JPanel initialValuePanel;
  private CheckBoxField boolInitialBox;
  private TextFieldBase stringInitialField;
  /**
   * Time of the last accepted key in keyTyped. Its start value of 0 makes the first key fall
   * outside the timeout, so prefix is set to an empty string before anything is appended to it.
   */
  private long lastKeyTime;
  private JLabel modbusLabel;
  private NumberField modbusPrefixField;
  private JLabel plusLabel;

  /**
   * Stays null when the recipe source is disabled, because the constructor creates it only in that
   * case. The dataTypeGroup construction filters null buttons out, and createTags checks for null
   * before reading it.
   */
  private JRadioButton recipeButton;


  /**
   * In recipe mode, only the recipe button is selectable
   */
  private boolean recipeMode;
  /**
   * Type-ahead prefix built by keyTyped. It is always lower case so it can be compared with the
   * lower-cased text of the first column.
   */
  private String prefix;

  /**
   * Creates a new tag; uses non-recipe mode
   */
  public AddTagsDialog(Window parent) {
    this(parent, false);
  }

  /**
   * <p>Creates a new tag; recipe mode is specified by caller
   *
   * @param parent the parent component
   * @param recipe if true then only recipe tags can be created
   */
  public AddTagsDialog(Window parent, boolean recipe) {
    super(parent, "Add Tags", true); // modal
    // Stored before init() runs at the end of the constructor, because init() reads it to select
    // the recipe source and lock the other source buttons.
    recipeMode = recipe;

    // build interface
    final JPanel contentPanel = new JPanel(new GridBagLayout());
    // contentPanel grid: column 0 holds labels, column 1 holds inputs, and column 2 holds the
    // parameters panel. Row 3 holds the type table spanning columns 0 and 1.
    getContentPane().add(contentPanel, BorderLayout.CENTER);

    // first row: tag name
    contentPanel.add(new JLabel("Tag Name"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    tagNameField = new TextFieldBase(16);
    contentPanel.add(tagNameField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
    // 32 matches the length limit that generateTagNames enforces on every generated name.
    tagNameField.setMaxLength(32);
    // Pinning the minimum size to the preferred size keeps GridBagLayout from shrinking the field
    // to a sliver when space is short.
    tagNameField.setMinimumSize(tagNameField.getPreferredSize());

    // parameters column, spanning rows 1-3: Rows, Columns, Characters, Retentive, Initial Value, Modbus Address, and Consecutive Tags
    final JPanel parametersPanel = new JPanel(new GridBagLayout());
    parametersPanel.setName("Parameters");
    // Anchored bottom right with vertical fill, so the panel stretches over rows 1-3 and its glue
    // rows spread the fields over that height.
    contentPanel.add(parametersPanel, new GridBagConstraints(2, 1, 1, 3, 0, 0, GridBagConstraints.SOUTHEAST, GridBagConstraints.VERTICAL, new Insets(0, 5, 5, 0), 0, 0));

    // rows row
    int row = 0;
    rowsLabel = new JLabel("Rows");
    parametersPanel.add(rowsLabel, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
    rowsField = new NumberField();
    parametersPanel.add(rowsField, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
    rowsField.setColumns(8);
    // This range matches the 1..65535 row check in validateInput. The default of 1 leaves a single
    // row.
    rowsField.setRange(1, 65535);
    rowsField.setValueChecked(1);
    // Each glue row with weighty 0.1 takes an equal share of any spare height between parameter
    // rows. The same pattern follows every row below.
    parametersPanel.add(Box.createVerticalGlue(), new GridBagConstraints(0, ++row, 2, 1, 0.0, 0.1, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 5, 0), 0, 0));

    // columns row
    columnsLabel = new JLabel("Columns");
    parametersPanel.add(columnsLabel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    columnsField = new NumberField();
    parametersPanel.add(columnsField, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    columnsField.setColumns(8);
    columnsField.setRange(1, 65535);
    columnsField.setValueChecked(1);
    parametersPanel.add(Box.createVerticalGlue(), new GridBagConstraints(0, ++row, 2, 1, 0.0, 0.1, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 5, 0), 0, 0));

    // characters row
    charsLabel = new JLabel("Characters");
    parametersPanel.add(charsLabel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    charsField = new NumberField();
    parametersPanel.add(charsField, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    charsField.setColumns(8);
    // Zero is accepted here, but validateInput separately requires 1..128 when the selected type
    // is a string type.
    charsField.setRange(0, 128);
    // The default of 15 equals the max length given to stringInitialField below, so the two agree
    // before the change listener first fires.
    charsField.setValueChecked(15);
    charsField.addValueListener((source, value) -> clampStringLength());
    parametersPanel.add(Box.createVerticalGlue(), new GridBagConstraints(0, ++row, 2, 1, 0.0, 0.1, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 5, 0), 0, 0));

    // retentive row
    retentiveLabel = new JLabel("Retentive");
    parametersPanel.add(retentiveLabel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    retentiveBox = new CheckBoxField();
    retentiveBox.setBorder(null);
    retentiveBox.setMargin(new Insets(2, 0, 2, 2));
    // Uses the same GridSettings default that updateDataTypeState reapplies whenever the source
    // changes.
    retentiveBox.setValue(GridSettings.isRetentiveByDefault());
    parametersPanel.add(retentiveBox, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    parametersPanel.add(Box.createVerticalGlue(), new GridBagConstraints(0, ++row, 2, 1, 0.0, 0.1, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 5, 0), 0, 0));

    // initial value row
    initialValueLabel = new JLabel("Initial Value");
    parametersPanel.add(initialValueLabel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    // initial number field
    initialValuePanel = new JPanel(new CardLayout(0, 0));
    parametersPanel.add(initialValuePanel, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    initialNumField = new NumericTextField();
    initialNumField.setAllowBlank(true);
    initialValuePanel.add(initialNumField, AdcTagDefine.TagDataTypeOrder.num.name());
    // initial boolean field
    boolInitialBox = new CheckBoxField();
    boolInitialBox.setBorder(null);
    initialValuePanel.add(boolInitialBox, AdcTagDefine.TagDataTypeOrder.bool.name());
    // initial string field
    stringInitialField = new TextFieldBase();
    initialValuePanel.add(stringInitialField, AdcTagDefine.TagDataTypeOrder.string.name());
    stringInitialField.setColumns(8);
    stringInitialField.setMaxLength(15);
    // Fixed to the preferred size of the largest card, so switching cards does not resize the row.
    initialValuePanel.setMinimumSize(initialValuePanel.getPreferredSize());
    parametersPanel.add(Box.createVerticalGlue(), new GridBagConstraints(0, ++row, 2, 1, 0.0, 0.1, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 5, 0), 0, 0));

    // modbus row: label with the base address and '+', followed by the offset field
    final JPanel modbusPanel = new JPanel(new GridBagLayout());
    parametersPanel.add(modbusPanel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    modbusLabel = new JLabel("Modbus Address");
    modbusPanel.add(modbusLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    modbusPrefixField = new NumberField();
    // Read-only display of the selected type's base address, zero-padded to six digits; for
    // example, 105 shows as 000105. validateInput and createTags parse this text back with
    // Integer.parseInt, which accepts the leading zeros.
    modbusPrefixField.setColumns(0);
    modbusPrefixField.setBorder(null);
    modbusPrefixField.setOpaque(false);
    modbusPrefixField.setEditable(false);
    modbusPrefixField.setFormat("%06d");
    modbusPrefixField.setValueChecked(0);
    modbusPanel.add(modbusPrefixField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 5, 0));
    plusLabel = new JLabel("+");
    modbusPanel.add(plusLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    // modbus start row
    modbusStartField = new NumberField();
    parametersPanel.add(modbusStartField, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    modbusStartField.setColumns(8);
    modbusStartField.setAllowBlank(true);
    // Blank is allowed and means no Modbus address is assigned; createTags then passes 0 as the
    // address for every tag.
    modbusStartField.setRange(1, 65536);
    parametersPanel.add(Box.createVerticalGlue(), new GridBagConstraints(0, ++row, 2, 1, 0.0, 0.1, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 5, 0), 0, 0));

    // consecutive row
    parametersPanel.add(new JLabel("Consecutive Tags to Create"), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 2, 5), 0, 0));
    consecutiveField = new NumberField();
    parametersPanel.add(consecutiveField, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
    consecutiveField.setColumns(8);
    // The same 1..999 limit is checked again in validateInput before names are generated.
    consecutiveField.setRange(1, 999);
    consecutiveField.setValueChecked(1);

    // data type class row
    contentPanel.add(new JLabel("Data Type Class"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    final JPanel radioPanel = new JPanel();
    radioPanel.setName("Data Type");
    contentPanel.add(radioPanel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    // Rows stack vertically. radioRow2 holds both structure buttons, so init can hide them
    // together through the parent of systemStructButton.
    radioPanel.setLayout(new BoxLayout(radioPanel, BoxLayout.Y_AXIS));
    final JPanel radioRow1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    radioRow1.setAlignmentX(Component.LEFT_ALIGNMENT);
    radioPanel.add(radioRow1);
    internalButton = new JRadioButton("Internal");
    radioRow1.add(internalButton);
    internalButton.setBorder(new EmptyBorder(0, 5, 0, 0));
    ioButton = new JRadioButton("I/O");
    radioRow1.add(ioButton);
    ioButton.setBorder(new EmptyBorder(0, 10, 0, 0));

    final JPanel radioRow2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    radioRow2.setBorder(new EmptyBorder(3, 0, 0, 0));
    radioRow2.setAlignmentX(Component.LEFT_ALIGNMENT);
    radioPanel.add(radioRow2);
    systemStructButton = new JRadioButton("System Structure");
    radioRow2.add(systemStructButton);
    systemStructButton.setBorder(new EmptyBorder(0, 5, 0, 0));
    userStructButton = new JRadioButton("User Structure");
    radioRow2.add(userStructButton);
    userStructButton.setBorder(new EmptyBorder(0, 10, 0, 0));

    // The recipe button exists only when the recipe source is enabled. The same isEnabled test
    // filters the source values in init, which keeps buttons and values aligned.
    if (TypeSource.recipe.isEnabled()) {
      // optional row: recipe button
      recipeButton = new JRadioButton("Recipe");
      recipeButton.setBorder(new EmptyBorder(3, 5, 0, 0));
      recipeButton.setAlignmentX(Component.LEFT_ALIGNMENT);
      radioPanel.add(recipeButton);
    }

    // array option row
    contentPanel.add(new JLabel("Array Option"), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    final JPanel basePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
    basePanel.setName("Array Option");
    contentPanel.add(basePanel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    noneButton = new JRadioButton("None");
    noneButton.setBorder(null);
    noneButton.setMargin(new Insets(2, 0, 2, 2));
    basePanel.add(noneButton);
    oneDButton = new JRadioButton("1D");
    oneDButton.setBorder(new EmptyBorder(0, 5, 0, 0));
    basePanel.add(oneDButton);
    twoDButton = new JRadioButton("2D");
    twoDButton.setBorder(new EmptyBorder(0, 5, 0, 0));
    basePanel.add(twoDButton);

    // Must exist before createTable runs, because createTable adds each table's selection model to
    // this group.
    selectionGroup = new ListSelectionModelGroup();
    structureTable = createTable();
    contentPanel.add(new JScrollPane(structureTable), new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

    // Add button
    final JButton byUserButton = new JButton("Add");
    // Both add buttons run createTags under a progress dialog. Only the flag differs, and it
    // decides whether a successful run disposes the dialog.
    byUserButton.addActionListener(e -> ProgressDialog.run(null, "Creating tag", true, () -> createTags(false)));
    addButton(byUserButton);
    setDefaultButton(byUserButton);

    // Add and Close button
    final JButton bySystemButton = new JButton("Add and Close");
    bySystemButton.addActionListener(e -> ProgressDialog.run(null, "Creating tag", true, () -> createTags(true)));
    addButton(bySystemButton);

    // Close button
    final JButton closeButton = new JButton("Close");
    closeButton.addActionListener(e -> dispose());
    addButton(closeButton);
    setCancelButton(closeButton);

    // Help button
    final JButton helpButton = new JButton("Help");
    HelpBrowser.bindHelpButton(getRootPane(), helpButton, "ADD_TAGS");
    addButton(helpButton);

    //
    // configure visual components
    //
    init();
    pack();
    setMinimumSize(getPreferredSize());
  }

  private HierarchicalTable createTable() {
    // Reporting the full table size as the viewport size makes the enclosing scroll pane ask for
    // room to show every row.
    final HierarchicalTable table = new HierarchicalTable() {
      public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
      }
    };

    table.setCellRendererManagerEnabled(false);
    table.setCellEditorManagerEnabled(false);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.setGridColor(new Color(200, 200, 200));
    table.setShowHorizontalLines(false);
    table.setSortable(false);
    table.setDoubleClickEnabled(false);
    table.setBackground(Color.white);
    table.setMarginBackground(Color.white);
    table.setHierarchicalColumn(-1);
    // Every table, top-level or nested, joins the shared group so selection is coordinated across
    // the hierarchy. findSelectedRow then walks the tables to find the selected row.
    selectionGroup.add(table.getSelectionModel());
    return table;
  }

  private void init() {
    // data table
    structureTable.setTableHeader(null);
    structureTable.getSelectionModel().addListSelectionListener(e -> refreshInitialValue());
    final DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer() {
      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Integers in non-editable cells are rendered blank, so scalar elements show an empty
        // Elements cell while array sizes stay visible. Editable cells are painted white, and
        // other unselected cells take the parent's background so editable cells stand out.
        final boolean isNumber = (value instanceof Integer);
        final boolean cellEditable = table.isCellEditable(row, column);
        super.getTableCellRendererComponent(table, (isNumber && !cellEditable) ? "" : value, isSelected, hasFocus, row, column);
        setHorizontalAlignment(isNumber ? SwingConstants.RIGHT : SwingConstants.LEFT);
        setBackground(isSelected ? getBackground() : (cellEditable ? Color.white : table.getParent().getBackground()));
        return this;
      }
    };
    // getCellEditorValue returns the field's value instead of its text, so
    // StructTableModel.setValueAt receives the Integer it casts to.
    final DefaultCellEditor numberEditor = new DefaultCellEditor(new NumberField(false, true, 1, (short) 32767)) {
      @Override
      public Object getCellEditorValue() {
        return ((NumberField) editorComponent).getValue();
      }
    };

    // Builds the panel shown under an expanded row. Each level creates its own factory, so nested
    // structures can expand again.
    class SubtableFactory implements HierarchicalTableComponentFactory {
      public Component createChildComponent(final HierarchicalTable parentTable, Object value, int row) {
        final HierarchicalTable table = createTable();
        // value is the child model returned by StructTableModel.getChildValueAt for the expanded
        // row.
        table.setModel((TableModel) value);
        final SwingUiHelper.TableSupport support = () -> table;
        support.installCellTooltips();
        support.installHeaderTooltips();
        support.setColumnWidths(support.computeColumnWidths());
        // Column 2 (Elements) reports Number.class, so it gets numberEditor; both renderer
        // registrations route to the shared cellRenderer.
        table.setDefaultEditor(Number.class, numberEditor);
        table.setDefaultRenderer(Object.class, cellRenderer);
        table.setDefaultRenderer(Number.class, cellRenderer);

        table.addComponentListener(new ComponentAdapter() {
          public void componentResized(ComponentEvent e) {
            // When a subtable changes size, the parent is relaid out so the expanded row's height
            // follows.
            parentTable.revalidate();
          }
        });

        table.getSelectionModel().addListSelectionListener(e -> refreshInitialValue());

        table.setComponentFactory(new SubtableFactory());
        selectionGroup.add(table.getSelectionModel());
        // No scroll bars, because the subtable is shown at full size inside the parent row. Its
        // wheel listeners are removed below so wheel events pass up to the outer scroll pane, as
        // AWT delivers them to the nearest ancestor that listens.
        final JScrollPane scrollPane = new JScrollPane(table, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // remove the mouse wheel listeners from the subtable's scroll pane
        Stream.of(scrollPane.getMouseWheelListeners()).forEach(listener -> scrollPane.removeMouseWheelListener(listener));

        // destroyChildComponent unwraps exactly this nesting (panel, scroll pane, viewport,
        // table), so the two methods must change together.
        return new TreeLikeHierarchicalPanel(scrollPane);
      }

      public void destroyChildComponent(HierarchicalTable table, Component component, int row) {
        // Removes the collapsed subtable's selection model from the group so it no longer takes
        // part in selection.
        selectionGroup.remove(((HierarchicalTable) ((JScrollPane) ((TreeLikeHierarchicalPanel) component)
            .getComponents()[0]).getViewport().getView()).getSelectionModel());
      }
    }
    structureTable.setComponentFactory(new SubtableFactory());
    // Routes typed keys to keyTyped for type-ahead row search.
    structureTable.addKeyListener(this);

    final TableCellRenderer defaultRenderer = structureTable.getDefaultRenderer(Object.class);
    final TableCellRenderer renderer = (table, value, isSelected, hasFocus, row, column) -> {
      final Component component = defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      // Unselected top-level cells take the viewport's background instead of the table's white.
      component.setBackground(isSelected ? component.getBackground() : structureTable.getParent().getBackground());
      return component;
    };
    structureTable.setDefaultRenderer(Object.class, renderer);
    final SwingUiHelper.TableSupport tableSupport = () -> structureTable;
    tableSupport.installCellTooltips();
    // Runs each time updateDataTypeState installs a new model, because column count and widths
    // differ between sources.
    structureTable.addPropertyChangeListener("model", e -> {
      tableSupport.setColumnWidths(tableSupport.computeColumnWidths());
      final TableColumnModel columnModel = structureTable.getColumnModel();
      // Every column except the last is capped at its preferred width, so the last column absorbs
      // extra width.
      IntStream.range(0, structureTable.getColumnCount() - 1)
        .mapToObj(i -> columnModel.getColumn(i))
        .forEach(column -> column.setMaxWidth(column.getPreferredWidth()));
    });

    // structure types are only shown when structures are enabled
    systemStructButton.getParent().setVisible(ProjectManager.getProject().isStructuresEnabled());

    // refresh dialog
    dataTypeGroup = new RadioValueGroup(Stream.of(new JRadioButton[]{ internalButton, ioButton, systemStructButton, userStructButton, recipeButton }).filter(b -> b != null).collect(Collectors.toList()),
                                        Stream.of(new TypeSource[]{ TypeSource.internal, TypeSource.io, TypeSource.sysStruct, TypeSource.userStruct, TypeSource.recipe }).filter(s -> s.isEnabled()).collect(Collectors.toList()));
    // Buttons and values pair by position, as in dataTypeGroup above. There, the null recipe
    // button and the disabled recipe source are both dropped so the two remaining lists stay
    // aligned.
    arrayGroup = new RadioValueGroup(Arrays.asList(new JRadioButton[]{ noneButton, oneDButton, twoDButton }),
                                     Arrays.asList(new ArrayOption[]{ ArrayOption.none, ArrayOption.oneD, ArrayOption.twoD }));
    // Initial selections are made before the listeners are attached, so the explicit update calls
    // perform the first refresh.
    internalButton.setSelected(true);
    updateDataTypeState();
    noneButton.setSelected(true);
    updateArrayState();
    dataTypeGroup.setListener((source, value) -> updateDataTypeState());
    arrayGroup.setListener((source, value) -> updateArrayState());

    if (recipeMode) {
      // Selecting recipe after the listener is attached rebuilds the table with recipe
      // definitions. The other four sources are then disabled.
      recipeButton.setSelected(true);
      internalButton.setEnabled(false);
      ioButton.setEnabled(false);
      systemStructButton.setEnabled(false);
      userStructButton.setEnabled(false);
    }
  }

  /**
   * Rebuilds the table for the newly selected source and adapts the array options, the retentive,
   * Modbus and initial-value fields, and the shown initial value.
   */
  private void updateDataTypeState() {
    // rebuild dialog
    final DataTypeTableModel tableModel = ((TypeSource) dataTypeGroup.getValue()).createModel();

    structureTable.collapseAllRows();
    structureTable.setModel(tableModel);

    final int rank = tableModel.getRank();
    final JRadioButton[] typeButtons = { noneButton, oneDButton, twoDButton };
    // Rank 0 enables only None, 1 adds 1D, and 2 enables all three. The reduce below keeps the
    // current choice when it is still enabled, otherwise it falls back. For example, with 2D
    // selected and a rank-1 model, prev becomes oneD because None is unselected and 1D is enabled;
    // 2D is disabled, so 1D is selected. With None selected, None always stays.
    IntStream.range(0, typeButtons.length).forEach(i -> typeButtons[i].setEnabled(rank >= i));

    // choose an array option that is enabled for the new model
    Stream.of(new JRadioButton[]{ oneDButton, twoDButton })
        .reduce(noneButton, (prev, next) -> next.isEnabled() && !prev.isSelected() ? next : prev)
        .setSelected(true);

    // The retentive checkbox is reset to the GridSettings default when it becomes enabled and
    // cleared when it is disabled.
    Stream.of(new JComponent[]{ retentiveLabel, retentiveBox }).forEach(c -> {
      c.setEnabled(internalButton.isSelected());
      if (c instanceof CheckBoxField) {
        ((CheckBoxField) c).setSelected(c.isEnabled() && GridSettings.isRetentiveByDefault());
      }
    });

    // Modbus fields are enabled only for internal and I/O sources; structure and recipe tags get
    // no address from this dialog.
    Stream.of(new JComponent[]{ modbusLabel, modbusPrefixField, plusLabel, modbusStartField }).forEach(c -> c.setEnabled(internalButton.isSelected() || ioButton.isSelected()));

    // Initial values apply only to internal types; every card is disabled for the other sources.
    final boolean createInternal = internalButton.isSelected();
    initialValueLabel.setEnabled(createInternal);
    Stream.of(initialValuePanel.getComponents()).forEach(c -> c.setEnabled(createInternal));

    refreshInitialValue();
  }

  /**
   * None disables rows and columns, 1D enables columns, and 2D enables both. This matches
   * createTags, which stores columns at index 0 and rows at index 1.
   */
  private void updateArrayState() {
    Stream.of(new JComponent[]{ rowsLabel, rowsField }).forEach(c -> c.setEnabled(twoDButton.isSelected())); // no rows unless 2D
    Stream.of(new JComponent[]{ columnsLabel, columnsField }).forEach(c -> c.setEnabled(oneDButton.isSelected() || twoDButton.isSelected())); // no columns if neither 1D nor 2D
  }

  /**
   * Syncs the parameter fields with the selected row and array option. It runs on every selection
   * change and after every source change.
   */
  private void refreshInitialValue() {
    // findSelectedRow gives the top-level model row, or -1 when nothing is selected, in which case
    // getTypeAt returns null.
    final int selectedRow = findSelectedRow(structureTable);
    final DataTypeTableModel model = ((DataTypeTableModel) structureTable.getModel());
    final TagDataType selectedType = model.getTypeAt(selectedRow, (ArrayOption) arrayGroup.getValue());

    // Characters is enabled only for types in the TEXT group.
    Stream.of(new JComponent[]{ charsLabel, charsField }).forEach(c1 -> c1.setEnabled(selectedType != null && selectedType.getGroup() == TagDataTypeGroup.TEXT));

    // With no selection, the TEXT group's card is shown.
    final TagDataTypeGroup newGroup = selectedType != null ? selectedType.getGroup() : TagDataTypeGroup.TEXT;
    ((CardLayout) initialValuePanel.getLayout()).show(initialValuePanel, newGroup.getOrder(false).name());

    // CardLayout makes only the shown card visible, so the first visible child is the active
    // editor.
    final Component selectedComponent = Stream.of(initialValuePanel.getComponents()).filter(c2 -> c2.isVisible()).findFirst().orElse(null);

    // apply the numeric mode and the type's range to the numeric field, clamping its current value
    if (selectedComponent instanceof NumericTextField) {
      final NumericTextField nf = ((NumericTextField) selectedComponent);
      (newGroup == TagDataTypeGroup.INT ? (Runnable) () -> nf.undoEdits() : (Runnable) () -> nf.redoEdits()).run();
      // The field gets the range of the type's deepest unit type, and any current value is clamped
      // into it. For example, with a range of 0..255 and a held value of 300, the field becomes
      // "255.0".
      final double min = selectedType.getDeepestUnitType().getMinValue().doubleValue();
      final double max = selectedType.getDeepestUnitType().getMaxValue().doubleValue();
      nf.setRange(min, max);
      final Number value = (Number) nf.getValue();
      if (value != null) {
        final double d = value.doubleValue();
        nf.setValueChecked(String.valueOf(d > max ? max : d < min ? min : d));
      }
    }
    // Shows the base address for the selected type; getBaseAddress returns 0 when it fails, for
    // example with no row selected.
    modbusPrefixField.setValueChecked(model.getBaseAddress(selectedRow, (ArrayOption) arrayGroup.getValue()));
  }

  /**
   * Called whenever Characters changes. It lowers the string field's max length and cuts existing
   * text; for example, a length of 5 turns "Hello World" into "Hello".
   */
  private void clampStringLength() {
    final int length = (Integer) charsField.getValue();
    stringInitialField.setMaxLength(length);
    final String value = (String) stringInitialField.getValue();
    if (value.length() > length) {
      stringInitialField.setValue(value.substring(0, length));
    }
  }

  /**
   * Type-ahead search over top-level rows. Typing "b" then "o" within a second selects the first
   * row whose first column starts with "bo"; after a pause, "i" searches for "i". Keys that are
   * not letters or digits are ignored without resetting the prefix. When no row matches, the
   * selection is unchanged.
   */
  public void keyTyped(KeyEvent e) {
    final char c = e.getKeyChar();
    if (!Character.isLetterOrDigit(c)) {
      return;
    }
    if (lastKeyTime + keyTimeoutMillis < System.currentTimeMillis()) {
      prefix = "";
    }
    lastKeyTime = System.currentTimeMillis();
    prefix += Character.toLowerCase(c);

    for (int row = 0, rowCount = structureTable.getRowCount(); row < rowCount; row++) {
      final String text = (String) structureTable.getValueAt(row, 0);
      if (text.toLowerCase().startsWith(prefix)) {
        structureTable.setRowSelectionInterval(row, row);
        structureTable.scrollRectToVisible(structureTable.getCellRect(row, 0, true));
        break;
      }
    }
  }

  public void keyPressed(KeyEvent e) { }

  public void keyReleased(KeyEvent e) { }

  /**
   * <p>Generate a list of tag names with the same base name and varying numbers
   *
   * <p>For example, "Tag30" results in [ "Tag30", "Tag31", "Tag32", ... ]
   * or "Tag9" results in [ "Tag9", "Tag10", "Tag11", ... ]
   *
   * <p>Throws an exception if a generated tag name would be too long.
   *
   * @param desiredName whatever the user put in the tag name field
   * @param quantity how many tags will be created
   *
   * @return list of tags names
   */
  private List<String> generateTagNames(String desiredName, int quantity) {
    // The caller's name is always the first element, so a quantity of 1 yields just that name.
    final List<String> tagNames = new ArrayList<String>();

    // find the start of the trailing digits (only the last 9 characters are checked)
    final int len = desiredName.length();
    // Scans at most the last 9 characters from the end for the first non-digit. radix is the index
    // after it, or 0 if all scanned characters are digits. For example, "Tag30" has length 5;
    // scanning indices 4, 3, 2 finds 'g' at 2, so radix is 3.
    final int firstIndex = Math.max(0, len - 9);
    final int radix = IntStream.range(firstIndex, len)
        .map(i -> len - i - 1 + firstIndex)
        .filter(i -> !Character.isDigit(desiredName.charAt(i)))
        .findFirst()
        .orElse(-1) + 1;

    // extract the part of the name and the number
    String before = desiredName.substring(0, radix);
    // For "Tag30", before is "Tag", after is "30" and padding is 2. For "Tag" with no digits,
    // after is empty and padding is 0.
    String after = desiredName.substring(radix, desiredName.length());
    int padding = after.length();

    // long number is chopped off (left side) and moved into the name
    if (padding > 9) {
      // Keeps at most 9 digits so parseInt cannot overflow. For example, with 11 trailing
      // characters in after, the first 2 move into before.
      final int cut = padding - 9;
      before += after.substring(0, cut);
      after = after.substring(cut);
      padding = 9;
    }

    // select the number to use
    int startAt;
    // With no trailing digits, numbering starts at 1, giving "Tag", "Tag1", "Tag2". Otherwise it
    // continues from the parsed number, so "Tag30" continues at 31.
    if (padding <= 0) {
      startAt = 1;
    } else {
      startAt = 1 + Integer.parseInt(after);
    }

    // include the caller's name
    tagNames.add(desiredName);

    // create tag names; put in list
    for (int count = 1; count < quantity; count++) {
      // Leading characters of after are kept only while the new number is shorter than the
      // original digits. For "Tag007", startAt is 8 and edge is 2, so pOut is "00" and the name is
      // "Tag008". For "Tag99", 100 gives a negative edge and "Tag100".
      final String nextNum = String.valueOf(startAt);
      final int edge = padding - nextNum.length();
      final String pOut = (edge <= 0) ? "" : after.substring(0, edge);
      final String tagName = before + pOut + nextNum;

      // Any generated name over 32 characters empties the list and throws, so callers never get a
      // partial list.
      if (tagName.length() > 32) {
        tagNames.clear();
        throw new IllegalArgumentException("Tag name \"" + tagName + "\" would be too long.");
      }

      tagNames.add(tagName);
      startAt++;
    }
    return tagNames;
  }

  /**
   * Validate input and return a list of the tag names to create
   */
  private List<String> validateInput(TagDataType selectedType, String selectedStructName) {
    // validate tag name: fetch name, make sure it's not empty
    String name = (String) tagNameField.getValue();
    // Names are trimmed first, so surrounding spaces never reach the validity check or the
    // generated names.
    name = name.trim();
    if (name.length() == 0) {
      JOptionPane.showMessageDialog(this, "Tag name is empty", "Error", JOptionPane.ERROR_MESSAGE);
      return null;
    }

    if (!TagUtils.isValidTagName(name)) {
      JOptionPane.showMessageDialog(this, "Tag name is too long or contains illegal characters", "Error", JOptionPane.ERROR_MESSAGE);
      return null;
    }

    // validate type: its number must be greater than the UNKNOWN type's number
    final int type = selectedType.getTypeNumber();
    if (type <= TagDataType.UNKNOWN.getTypeNumber()) {
      JOptionPane.showMessageDialog(this, "A data type has to be selected", "Error", JOptionPane.ERROR_MESSAGE);
      return null;
    }

    // validate bulk add number: make sure it's a valid input
    final int bulkAddCount = (Integer) consecutiveField.getValue();
    if (bulkAddCount < 1 || bulkAddCount > 999) {
      JOptionPane.showMessageDialog(this, "Number of tags to create must be at least 1 and at most 999", "Error", JOptionPane.ERROR_MESSAGE);
      return null;
    }

    // generate tag names
    final TagNameDictionary tagNameDb = ProjectManager.getTagnameDictionary();
    // Names are generated before any existence check, so each consecutive name is looked up. The
    // first name found in the project dictionary is reported.
    final List<String> tagNames;
    try {
      tagNames = generateTagNames(name, bulkAddCount);
      final String duplicate = tagNames.stream()
          .filter(n -> tagNameDb.findTag(n) != null)
          .findFirst()
          .orElse(null);
      if (duplicate != null) {
        JOptionPane.showMessageDialog(this, "Tag name '" + duplicate + "' already exists", "Error", JOptionPane.ERROR_MESSAGE);
        return null;
      }
    } catch (IllegalArgumentException e) {
      JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
      return null;
    }


    // validate string length: if it's a String type, make sure it's a valid length.
    final int chars = (Integer) charsField.getValue();
    // The character count is checked only for string types; other types ignore the field.
    if (TagUtils.isStringType(type)) {
      if (chars < 1 || chars > 128) {
        JOptionPane.showMessageDialog(this, "Number of characters must be at least 1 and at most 128", "Error", JOptionPane.ERROR_MESSAGE);
        return null;
      }
    }

    // check for structure of type I/O
    if (selectedType == AdcTagDefine.TagDataType.AR1USTRUC) {
      // For an array of user structures, the definition is looked up by the selected name.
      // Structures containing I/O-typed elements are rejected.
      final UDSDefinitions defs = UDSDefinitions.getInstance();
      final UDS uds = defs.getDefinitionByName(selectedStructName);
      if (uds.containsDeviceDataType()) {
        JOptionPane.showMessageDialog(this, "An array of structures that contain tags of I/O type is not allowed", "Error", JOptionPane.ERROR_MESSAGE);
        return null;
      }
    }

    // validate columns and rows
    // check columns
    final int columnCount = TagUtils.isArrayType(type) ? (Integer) columnsField.getValue() : 1;
    // Non-array types count as 1 so the cell-count and Modbus size products below stay valid.
    final int rowCount = TagUtils.is2DArrayType(type) ? (Integer) rowsField.getValue() : 1;
    if (!(1 <= rowCount && rowCount <= 0xFFFF)) {
      JOptionPane.showMessageDialog(this, "Number of rows must be at least 1 and at most 65535", "Error", JOptionPane.ERROR_MESSAGE);
      return null;
    }
    if (!(1 <= columnCount && columnCount <= 0xFFFF)) {
      JOptionPane.showMessageDialog(this, "Number of columns must be at least 1 and at most 65535", "Error", JOptionPane.ERROR_MESSAGE);
      return null;
    }
    // Uses division instead of multiplication to test that rows times columns does not exceed
    // 65535. For example, 300 columns give 65535 / 300 = 218, so 300 rows are rejected.
    if (0xFFFF / columnCount < rowCount) {
      JOptionPane.showMessageDialog(this, "Number of cells (rows times columns) cannot exceed 65535", "Error", JOptionPane.ERROR_MESSAGE);
      return null;
    }

    // validate modbus addresses for non-structure types
    if (!TagUtils.isStructureType(type)) {
      // Modbus checks apply only to non-structure types and only when a start offset was entered.
      final AdcModbusAddress modbusAddrOption = ProjectManager.getProject().getModbusAddrOption();
      final Integer modbusStart = (Integer) modbusStartField.getValue();
      if (modbusStart != null) {
        if (!(1 <= modbusStart && modbusStart <= 65536)) {
          JOptionPane.showMessageDialog(this, "Modbus must be at least 1 and at most 65536", "Error", JOptionPane.ERROR_MESSAGE);
          return null;
        }
      }
      // The absolute start is the displayed base plus the offset. The span covers every tag and
      // cell: for example, 3 tags of a 1D type with 10 columns and an address size of 2 need 60
      // addresses. String types size each cell by their character count.
      if (modbusStart != null && !modbusAddrOption.isAvailable(type, Integer.parseInt(modbusPrefixField.getText()) + modbusStart, 0,
          bulkAddCount * columnCount * rowCount *
              (TagUtils.isStringType(type) ? AdcString.ModbusSize(chars) : modbusAddrOption.getAddressSize(type)))) {
        JOptionPane.showMessageDialog(this, "One or more modbus addresses are not available", "Error", JOptionPane.ERROR_MESSAGE);
        return null;
      }
    }
    return tagNames;
  }

  /**
   * Create the tags described by the dialog
   *
   * @param closeAfter if true, close dialog if tag creation succeeds
   */
  private void createTags(boolean closeAfter) {
    // Runs under the progress dialog. Any exception is reported and cancels the undo group, so
    // tags registered earlier in the loop are undone.
    try {
      // findSelectedRow also commits a pending Elements cell edit before the type and element
      // definition are read.
      final int selectedRow = findSelectedRow(structureTable);
      final DataTypeTableModel model = (DataTypeTableModel) structureTable.getModel();
      final TagDataType selectedType = model.getTypeAt(selectedRow, (ArrayOption) arrayGroup.getValue());
      // For structure types, the name shown in column 0 of the selected row is the structure name.
      final String selectedStructName = selectedType != null && selectedType.getGroup() == TagDataTypeGroup.STRUCT ? (String) model.getValueAt(selectedRow, 0) : null;

      // UNKNOWN stands in when nothing is selected, so validateInput reports that a data type must
      // be selected.
      final List<String> tagNames = validateInput(selectedType != null ? selectedType : TagDataType.UNKNOWN, selectedStructName);
      if (tagNames != null) {
        // calculate array counts
        final int rank = selectedType.getCategory().getRank();
        final int[] arrayCount = new int[rank];
        if (rank > 0) {
          arrayCount[0] = (Integer) columnsField.getValue();
          if (rank > 1) {
            arrayCount[1] = (Integer) rowsField.getValue();
          }
        }

        // fetch remaining values
        final int chars = (Integer) charsField.getValue();
        // Reads the value of the visible card, which refreshInitialValue chose for the selected
        // type's group.
        final Object initialValue = ((EditableValue) Stream.of(initialValuePanel.getComponents()).filter(c -> c.isVisible()).findFirst().get()).getValue();
        final String initial = initialValue != null ? initialValue.toString() : null;

        final Integer modbusStart = (Integer) modbusStartField.getValue();
        // With a base of 100 and an offset of 5, the first tag starts at 105.
        int modbusAddr = (modbusStart == null) ? 0 : Integer.parseInt(modbusPrefixField.getText()) + modbusStart;

        // create tags
        final TagRegistry tagRegistry = TagRegistry.getInstance();
        // All registrations of this batch go into one undo group, which is either ended or
        // cancelled below.
        UndoHistory.beginHookedGroup("Adding Tags", "adding tags", null, null);
        boolean firstTag = true;
        final boolean retentive = (Boolean) retentiveBox.getValue();
        // Retentive status is reset before the loop and checked by verifyRetentiveSize after it; a
        // failed check cancels the whole group.
        AdcTag.resetRetentiveStatus();
        for (String name : tagNames) {
          final int type = selectedType.getTypeNumber();

          if (firstTag) {
            // Reservation happens once for the whole batch: cells per tag times the tag count. For
            // {4, 3} and 5 tags that is 60; rank 0 reduces to 1 per tag. A failed reservation
            // leaves firstTag true, so the group is cancelled.
            if (!tagRegistry.reserveTags(type, IntStream.of(arrayCount).reduce(1, (x, y) -> x * y) * tagNames.size(), chars, selectedStructName, null, null)) {
              break;
            }
            firstTag = false;
          }

          AdcTag tag;
          if (selectedStructName != null) {
            final StructElementDef def = model.getElementDef(selectedRow);
            // Structure tags are built from the selected row's element definition and carry no
            // initial value or Modbus address.
            tag = new AdcTag(name, type, selectedStructName, def, retentive, arrayCount);
            // Recipe tags are flagged either in recipe mode or when the recipe source is selected.
            if (recipeMode || (recipeButton != null && recipeButton.isSelected())) {
              tag.setIsRecipe();
            }
            // User structure tags copy the comment of their structure definition.
            if (selectedType.getDeepestUnitType() == TagDataType.USTRUC) {
              tag.setComment(UDSDefinitions.getInstance().getDefinitionByName(selectedStructName).getComment());
            }
          } else {
            // Plain tags take the initial value, character count and the current Modbus address.
            tag = new AdcTag(name, type, initial, chars, Boolean.valueOf(retentive), modbusAddr, arrayCount);
          }

          // A name that fails this check stops the batch; the thrown exception reaches the catch
          // below, which cancels the undo group.
          if (!TagUtils.matchesTypeName(tag.getTagName(), tag.getSystemId())) {
            Dialogs.showError(SwingUiHelper.activeWindow(),
                ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "TAGNAME_SPOOFS_SYSID"),
                ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "ERROR"));
            throw new IllegalArgumentException("tagName equals another SysId");
          }

          tagRegistry.addTag(tag);

          if (modbusStart != null) {
            // With a start given, each following tag begins right after the previous tag's last
            // address, so consecutive tags are packed.
            modbusAddr = tag.getModbusLastAddr() + 1;
          }
        }

        // firstTag is still true only when the reservation failed; in that case, or when the
        // retentive check fails, everything is rolled back.
        if (firstTag || !AdcTag.verifyRetentiveSize()) {
          UndoHistory.cancelGroup();
        } else {
          UndoHistory.endGroup();
          if (closeAfter) {
            dispose();
          }
        }
      }
    } catch (Exception e) {
      // IllegalArgumentException and AdcException carry user-facing messages, so they are shown
      // without being logged.
      if (!(e instanceof IllegalArgumentException) && !(e instanceof AdcException)) {
        ErrorLogger.log(e);
      }
      JOptionPane.showMessageDialog(this, "Tag creation is being undone due to the error:\n\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
      UndoHistory.cancelGroup();
    }
  }

  /**
   * Fetch the selected model row value; return -1 if no selection
   */
  private int findSelectedRow(HierarchicalTable tbl) {
    // Stopping an active edit first commits a typed array size to the model before any caller
    // reads it.
    if (tbl.isEditing()) {
      tbl.getCellEditor().stopCellEditing();
    }

    int index = -1;
    // Walks every row, descending recursively into expanded subtables. A selection inside a
    // subtable maps to the top-level row that contains it, and the last match wins.
    for (int row = 0, rowCount = tbl.getRowCount(); row < rowCount; row++) {
      if (tbl.isRowSelected(row)) {
        index = tbl.convertRowIndexToModel(row);
      }
      if (tbl.isExpanded(row)) {
        final HierarchicalTable childTable = (HierarchicalTable) ((JScrollPane) ((Container) tbl.getChildComponentAt(row)).getComponents()[0]).getViewport().getView();
        if (findSelectedRow(childTable) >= 0) {
          index = tbl.convertRowIndexToModel(row);
        }
      }
    }
    return index;
  }

  /**
   * Where the data types lie
   */
  enum TypeSource {
    /**
     * Internal, I/O and system structure sources return shared static models, while recipe and
     * user structure sources build a new model from the current definitions on each selection.
     */
    internal(() -> DataTypeTableModel.internalTypes, true),
    io(() -> DataTypeTableModel.ioTypes, true),
    sysStruct(() -> DataTypeTableModel.sysStructTypes, true),
    /**
     * Enabled only when the recipe feature is enabled when this enum is initialised.
     */
    recipe(() -> new DataTypeTableModel(UDSDefinitions.getInstance().getRecipeList()), FeatureRegistry.Feature.RECIPES.isEnabled()),
    userStruct(() -> new DataTypeTableModel(UDSDefinitions.getInstance().getDefinitionList()), true);

    private Supplier<DataTypeTableModel> provider;
    private boolean enabled;

    TypeSource(Supplier<DataTypeTableModel> provider, boolean enabled) {
      this.provider = provider;
      this.enabled = enabled;
    }

    /**
     * Called by updateDataTypeState for every source change.
     */
    private DataTypeTableModel createModel() {
      return provider.get();
    }

    private boolean isEnabled() {
      return enabled;
    }
  }

  enum ArrayOption {
    none, oneD, twoD
  }

  /**
   * Top-level model for one source. It holds one TagDataType per row plus a rank that limits the
   * array options.
   */
  private static class DataTypeTableModel extends StructTableModel {
    /**
     * Built once when the class loads and reused by every dialog, so element dimensions edited in
     * these tables persist between uses.
     */
    static private DataTypeTableModel internalTypes = new DataTypeTableModel(true);
    static private DataTypeTableModel ioTypes = new DataTypeTableModel(false);
    static private DataTypeTableModel sysStructTypes = new DataTypeTableModel(PDSDefinitions.getAllPDSs());
    private List<TagDataType> dataTypes;
    private boolean showNames;
    private int rank;

    /**
     * Lists every categorized, scalar, non-structure type other than UNKNOWN that is internal or
     * I/O, one name per row.
     */
    private DataTypeTableModel(boolean internal) {
      final List<TagDataType> allowedTypes = Stream.of(TagDataType.values())
          .filter(type -> type != TagDataType.UNKNOWN &&
              type.isCategorized() &&
              type.getRank() == 0 &&
              type.getGroup() != TagDataTypeGroup.STRUCT &&
              (internal ? type.isInternal() : type.isIo()))
          .collect(Collectors.toList());

      // Internal types allow rank 2 and I/O types rank 0. There is one column without a header.
      setData(allowedTypes,
              internal ? 2 : 0,
              allowedTypes.stream().map(type -> new Object[]{ type.toString() }).toArray(Object[][]::new),
              Collections.nCopies(1, "").toArray(),
              false,
              false);
    }

    private DataTypeTableModel(PDSDefinitions.PDS[] pdsDefinitions) {
      // Every row has type SSTRUC, so sorting the rows by name needs no matching reorder of the
      // type list. Rows show name and comment.
      setData(IntStream.range(0, pdsDefinitions.length).mapToObj(i -> TagDataType.SSTRUC).collect(Collectors.toList()),
              1,
              Stream.of(pdsDefinitions)
                  .sorted((a, b) -> a.getName().compareTo(b.getName()))
                  .map(pds -> new Object[]{ pds.getName(), pds.getComment() })
                  .toArray(Object[][]::new),
              Collections.nCopies(2, "").toArray(),
              true,
              false);
    }

    private DataTypeTableModel(List<UDS> definitions) {
      // Every row is USTRUC, sorted by name, with the Elements column enabled so array sizes can
      // be set.
      setData(IntStream.range(0, definitions.size()).mapToObj(i -> TagDataType.USTRUC).collect(Collectors.toList()),
              1,
              definitions.stream()
                  .sorted((a, b) -> a.getName().compareTo(b.getName()))
                  .map(ud -> new Object[]{ ud.getName(), ud.getComment() })
                  .toArray(Object[][]::new),
              Collections.nCopies(2, "").toArray(),
              true,
              true);
    }

    /**
     * setDataVector must come first, because addElements reads the new row count and names to
     * register each row in structDef.
     */
    private void setData(List<TagDataType> dataTypes, int rank, Object[][] data, Object[] columnName, boolean showNames, boolean showElements) {
      this.dataTypes = dataTypes;
      this.showNames = showNames;
      this.rank = rank;
      super.setDataVector(data, columnName);
      addElements(dataTypes, showElements);
    }

    private TagDataType getTypeAt(int row, ArrayOption option) {
      final int optNumber = (option != null) ? option.ordinal() : 0;
      // The array option's ordinal (0, 1 or 2) picks the rank variant of the row's type; a row of
      // -1 yields null.
      return (row < 0) ? null : dataTypes.get(row).getTypeByRank(optNumber);
    }

    private int getRank() {
      return rank;
    }

    private int getBaseAddress(int row, ArrayOption option) {
      final TagDataType type = getTypeAt(row, option);
      try {
        // Any failure, including a null type when nothing is selected, yields 0.
        return AdcModbusAddress.getBaseAddress(type.getTypeNumber());
      } catch (Exception e) {
        return 0;
      }
    }

    public int getColumnCount() {
      // Overrides the element-based count: two columns when names and comments are shown,
      // otherwise one.
      return showNames ? 2 : 1;
    }
  }

  /**
   * Table model used to populate structure, UDT, and PDS type tables
   */
  private static class StructTableModel extends DefaultTableModel implements HierarchicalTableModel {
    /**
     * Element definitions behind the rows. Row indices here match table rows, which is how
     * hasChild, getElementDef and the edit rules find their element.
     */
    private StructElementDef structDef;
    private boolean showElements;

    StructTableModel() {
      // The root definition starts empty; addElements fills it with one element per row.
      structDef = new StructElementDef(UDSDefinitions.getInstance(), "");
    }

    StructTableModel(StructTableModel parent, int row) {
      // A child model views the element definition of the parent's row. Its rows are the
      // sub-elements, with name, basic type and first dimension.
      structDef = parent.structDef.getElementDef(row);
      showElements = TagUtils.isSystemStructType(parent.structDef.getElementDataType(row));
      setDataVector(IntStream.range(0, structDef.getElementCount())
                      .mapToObj(r -> new Object[]{
                          structDef.getElementName(r),
                          structDef.getBasicElementType(r),
                          firstDimension(structDef.getDimensions(r)) })
                      .toArray(Object[][]::new),
                    new Object[]{ "Name", "Type", "Elements" });
    }

    void addElements(List<TagDataType> types, boolean showElements) {
      // Registers each row as an element named after its column 0 text, with that row's type
      // number.
      IntStream.range(0, getRowCount()).forEach(row -> structDef.add((String) getValueAt(row, 0),
                                                                     types.get(row).getTypeNumber(),
                                                                     0,
                                                                     "",
                                                                     (String) getValueAt(row, 0)));
      this.showElements = showElements;
    }

    private int firstDimension(int[] dim) {
      // Returns the first dimension, or 0 for a scalar element; cellRenderer shows such a 0 as
      // blank when the cell is not editable.
      return (dim.length > 0) ? dim[0] : 0;
    }

    StructElementDef getElementDef(int row) {
      return structDef.getElementDef(row);
    }

    public int getColumnCount() {
      // The third, Elements column appears only when showElements is set.
      return showElements ? 3 : 2;
    }

    public Class<?> getColumnClass(int columnIndex) {
      return columnIndex == 2 ? Number.class : Object.class;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
      // Only the Elements column of array-typed elements can be edited.
      return columnIndex == 2 && TagUtils.isArrayType(structDef.getElementDataType(rowIndex));
    }

    public Object getValueAt(int row, int column) {
      // Columns 0 and 1 come from the stored rows, while column 2 is read live from structDef so
      // edits show at once.
      if (column < 2) {
        return super.getValueAt(row, column);
      } else {
        return firstDimension(structDef.getDimensions(row));
      }
    }

    public void setValueAt(Object value, int row, int column) {
      // Stores the edited size as the element's only dimension; only column 2 is editable, so only
      // it reaches here.
      structDef.setDimensions(row, new int[] {(Integer) value});
    }

    public Object getChildValueAt(int row) {
      // A new child model is built on each call and passed to SubtableFactory.createChildComponent
      // as its value.
      return new StructTableModel(this, row);
    }

    public boolean hasChild(int row) {
      // Only elements with a structure type name can expand.
      return structDef.getStructureTypeName(row) != null;
    }

    public boolean isExpandable(int row) {
      return hasChild(row);
    }

    public boolean isHierarchical(int row) {
      return true;
    }
  }
}
