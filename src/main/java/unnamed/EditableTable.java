/*
 * A JTable whose model cells usually hold EditableValue objects rather than plain values.
 * getValueAt unwraps those objects and resolves operands through the cell's ComponentCellEditor,
 * while setValueAt writes into them. setTableData and getTableData load and collect the whole grid
 * as lists of rows. Editors and renderers are chosen either per column or, for the columns given
 * to setColumnEditorsAndRenderers, per row. setEditorsInternal builds both lists, picks default
 * renderers from the editor component's type, and creates CellBinding objects (attached at once
 * while the table is displayable) and key bindings; addNotify and removeNotify attach and detach
 * those bindings. As an EditableValue itself, the table
 * reports modification from its cells' own state plus a checksum compared with a baseline taken in
 * setValue and setModel.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.tag.AdcAbstractTag;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;
import java.util.function.Function;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.TableModelEvent;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

//
// Spreadsheet-style editable table with per-column or per-row editors and
// renderers, keyboard bindings, row operations and operand collection.
//
public class EditableTable extends JTable implements EditableValue
{
	/**
	 * One CellBinding per distinct DataCell editor; rebuilt by setEditorsInternal and attached
	 * only while the table is displayable.
	 */
	private List<CellBinding> bindings = new ArrayList<>();
	/**
	 * When true, the editor and renderer lists are indexed by column; when false, they are indexed
	 * by row, and only for the columns in columnIndexes.
	 */
	private boolean perColumnEditors,
					highlightUnselected = true;
	/**
	 * Checksum taken in setValue and setModel; isModified compares the current checksum with it.
	 */
	private int checksumBaseline = 0;
	/**
	 * Set only by setColumnEditorsAndRenderers and read only in per-row mode.
	 */
	private List<Integer> columnIndexes;
	private List<TableCellEditor> cellEditors;
	private List<TableCellRenderer> cellRenderers;
	private CellEditableRule editableRule = null;
	/**
	 * By default every cell is drawn enabled exactly when the table is enabled.
	 */
	private CellEnabledRule enabledRule = (row, col) -> isEnabled();
	private Class<?>[] columnClasses;

	public EditableTable() {
		super();
		setShowHorizontalLines(false);
		setShowVerticalLines(true);
		setGridColor(new Color(200,200,200));
		setSurrendersFocusOnKeystroke(true);
		// Disabling the table also drops its selection.
		addPropertyChangeListener("enabled", new PropertyChangeListener() { public void propertyChange(PropertyChangeEvent evt) {
			if (! ((Boolean) evt.getNewValue()))
				clearSelection();
		}});
	}

	public void addNotify() {
		super.addNotify();
		for (CellBinding binding : bindings)
			binding.attach();
	}

	public void removeNotify() {
		super.removeNotify();
		for (CellBinding binding : bindings)
			binding.detach();
	}

	public Class<?> getColumnClass(int column) {
		// Classes beyond the end of the array fall back to the model's; with two classes set,
		// column 2 uses super.getColumnClass.
		return (columnClasses != null && columnClasses.length > column
						? columnClasses[column]
						: super.getColumnClass(column));
	}

	public void setColumnClasses(Class<?>...classes) {
		columnClasses = classes;
	}

	/**
	 * A null entry leaves that column with JTable's default editor.
	 */
	public void setEditors(EditableValue[] editors) {
		perColumnEditors = true;
		TableCellEditor[] cellEditors = new TableCellEditor[editors.length];
		for (int i = 0; i < editors.length; i++) {
			EditableValue comp = editors[i];
			cellEditors[i] = (comp != null ? new ComponentCellEditor(comp) : null);
		}

		setEditorsInternal(cellEditors, null);
	}

	public void setCellEditorsAndRenderers(TableCellEditor[] editors, TableCellRenderer[] renderers) {
		perColumnEditors = true;
		setEditorsInternal(editors, renderers);
	}

	public void setColumnEditorsAndRenderers(TableCellEditor[] editors, TableCellRenderer[] renderers, Integer[] columns) {
		perColumnEditors = false;
		setEditorsInternal(editors, renderers);
		// columnIndexes is assigned after setEditorsInternal; no lookup runs in between.
		columnIndexes = Arrays.asList(columns);
	}

	public boolean editCellAt(int row, int column, EventObject e) {
		boolean edit = super.editCellAt(row, column, e);
		// Scrolls the table so that a cell that started editing is visible.
		if (edit)
			scrollRectToVisible(getCellRect(row, column, true));

		return edit;
	}

	/**
	 * A null or missing entry in the list falls through to JTable's default editor for the cell's
	 * class.
	 */
	public TableCellEditor getCellEditor(int row, int column) {
		if (cellEditors != null) {
			if (perColumnEditors) {
				if (cellEditors.size() > column) {
					TableCellEditor editor = cellEditors.get(column);
					if (editor != null)
						return editor;
				}
			}
			else if (columnIndexes.contains(column) && cellEditors.size() > row) { // pick editor by row
				// Example: with columns [1], cell (3,1) uses the editor at index 3 and cell (3,0)
				// uses JTable's default, as does a row past the end of the list.
				TableCellEditor editor = cellEditors.get(row);
				if (editor != null)
					return editor;
			}
		}

		return super.getCellEditor(row, column);
	}

	public TableCellRenderer getCellRenderer(int row, int column) {
		if (cellRenderers != null) {
			if (perColumnEditors) {
				if (cellRenderers.size() > column) {
					TableCellRenderer renderer = cellRenderers.get(column);
					if (renderer != null)
						return renderer;
				}
			}
			else {
				if (columnIndexes.contains(column) && cellRenderers.size() > row) { // pick renderer by row
					TableCellRenderer renderer = cellRenderers.get(row);
					if (renderer != null)
						return renderer;
				}
			}
		}

		return super.getCellRenderer(row, column);
	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		Component c = super.prepareRenderer(renderer, row, column);
		// The enabled rule only changes how a cell looks; whether it can be edited is decided by
		// isCellEditable.
		if (enabledRule != null)
			c.setEnabled(enabledRule.isCellEnabled(row, column));

		// The renderer component is shared by many cells, so both colours are set on every call;
		// unselected cells get white when the table is enabled and the cell is editable, and the
		// read-only background otherwise.
		if (highlightUnselected && ! isCellSelected(row, column)) {
			c.setForeground(Color.black);
			c.setBackground(isEnabled() && isCellEditable(row, column)
							? Color.WHITE
							: ColorUtil.READ_ONLY_BACKGROUND);
		}

		return c;
	}

	public void setHighlightUnselected(boolean flag) {
		highlightUnselected = flag;
	}

	@Override
	public Object getValueAt(int row, int column) {
		// respect the enabled/disabled status of operands
		Object value = super.getValueAt(row, column);
		// EditableValue cells are unwrapped to their resolved value.
		value = (value instanceof EditableValue ? ((EditableValue) value).getValue() : value);
		TableCellEditor editor = getCellEditor(row, column);
		if (value instanceof AdcDataOperand && editor instanceof ComponentCellEditor) {
			boolean enabled = isCellEditable(row, column);
			// The operand's enabled flag is made to follow the cell's editability.
			value = ((ComponentCellEditor) editor).resolveOperand((AdcDataOperand) value, enabled);
		}

		return value;
	}

	public void setValueAt(Object value, int row, int column) {
		TableModel model = this.getModel();
		// The model is read through the model column index, because view and model columns can
		// differ after reordering.
		Object cell = model.getValueAt(row, convertColumnIndexToModel(column));
		if (cell instanceof EditableValue) {
			((EditableValue) cell).setCurrentValue(value);
			// The EditableValue cell is updated in place, which the model does not notice by
			// itself, so an update event is fired for AbstractTableModel models.
			if (model instanceof AbstractTableModel)
				((AbstractTableModel) model).fireTableCellUpdated(row, column);
		}
		else
			super.setValueAt(value, row, column);
	}

	/**
	 * Binds Enter, Shift+Enter, Tab, Shift+Tab and Escape on the given component to actions that
	 * work on this table; with a null component nothing is bound.
	 */
	@SuppressWarnings("serial")
	public void bindKeyboardActions(JComponent component) {
		AbstractAction enterKeyAction = new EnterKeyAction(this),
					   shiftEnterKeyAction = new EnterKeyAction(this, true) { },
					   tabKeyAction = new TabKeyAction(this),
					   shiftTabKeyAction = new ShiftTabKeyAction(this),
					   escKeyAction = new EscapeKeyAction(this);
		if (component != null) {
			InputBindings.bind(component, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), enterKeyAction);
			InputBindings.bind(component, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK), shiftEnterKeyAction);
			InputBindings.bind(component, KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), tabKeyAction);
			InputBindings.bind(component, KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), shiftTabKeyAction);
			InputBindings.bind(component, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), escKeyAction);
		}
	}

	/**
	 * Replaces all editors, renderers and bindings; entry i of cellEditors and cellRenderers both
	 * come from editors[i].
	 */
	private void setEditorsInternal(TableCellEditor[] editors, TableCellRenderer[] renderers) {
		// Old bindings are detached before the list is cleared, so none stays attached once it is
		// no longer tracked.
		for (CellBinding binding : bindings)
			binding.detach();

		bindings.clear();
		cellEditors = new Vector<TableCellEditor>();
		cellRenderers = new Vector<TableCellRenderer>();

		HashSet<JComponent> components = new HashSet<JComponent>();
		HashSet<DataCell> dataCells = new HashSet<DataCell>();
		for (int i = 0; i < editors.length; i++) {
			TableCellEditor editor = editors[i];
			cellEditors.add(editor);
			TableCellRenderer renderer = null;

			// only use default renderers for the simplest component types
			if (renderers != null && i < renderers.length && renderers[i] != null)
				renderer = renderers[i];
			else if (editor instanceof ComponentCellEditor) {
				EditableValue comp = ((ComponentCellEditor) editor).component;
				if (comp instanceof JCheckBox)
					renderer = getDefaultRenderer(Boolean.class);
				else if (comp instanceof JSpinner
				||	 comp instanceof AbstractNumberField)
					renderer = getDefaultRenderer(Number.class);
				else if (comp instanceof ValueComboBox) {
					ValueComboBox ports = (ValueComboBox) comp;
					// A ValueComboBox's labels are shown in place of its values.
					renderer = new MappedCellRenderer(ports.getLabels(), ports.getValues());
				}
				else if ((comp instanceof TagSelectorField
				|| 		  comp instanceof DataCell))
					renderer = new OperandCellRenderer();
			}

			// In per-column mode, editors built on DataCell get a CellBinding and their text field
			// gets the keys; the sets make a component shared by several columns count only once.
			if (this.perColumnEditors
			&&	editor instanceof ComponentCellEditor) {
				EditableValue comp = ((ComponentCellEditor) editor).component;
				if (comp instanceof TagSelectorField || comp instanceof DataCell) {
					DataCell dc = (comp instanceof TagSelectorField
									 	? ((TagSelectorField) comp).getTextField()
										: (DataCell) comp);
					dataCells.add(dc);
					components.add((JTextField) dc.getEditor().getEditorComponent());
				}
			}
			else if (editor instanceof JComponent)
				components.add((JComponent) editor);

			cellRenderers.add(renderer);
		}

		// The new bindings are attached now while the table is displayable, else by addNotify.
		dataCells.forEach(dc -> bindings.add(new CellBinding(dc, this)));
		if (isDisplayable())
			bindings.forEach(CellBinding::attach);
		components.forEach(c -> bindKeyboardActions(c));
	}

	public boolean editCellAt(int row, int column) {
		Rectangle bounds = getCellRect(row, column, false);
		// Builds a double-click mouse press at the cell's top-left corner and hands it to
		// editCellAt(row, column, e), which passes it on to the editor; two clicks meet both the
		// editors that start on one click and JTable's default text editors, which ask for two.
		MouseEvent evt = new MouseEvent(this,
										MouseEvent.MOUSE_PRESSED,
										System.currentTimeMillis(),
										0,
										bounds.x,
										bounds.y,
										2,
										false);

		return editCellAt(row, column, evt);
	}

	public boolean isCellEditable(int row, int column) {
		// When set, editableRule replaces the model's isCellEditable entirely.
		return (editableRule != null ? editableRule.isCellEditable(row, column)
										: super.isCellEditable(row, column));
	}

	public void setEditableRule(CellEditableRule rule) {
		editableRule = rule;
	}

	public void setEnabledRule(CellEnabledRule rule) {
		enabledRule = rule;
	}

	/** false makes every cell read-only; true gives editability back to the model. */
	public void setCellsEditable(boolean editable) {
		editableRule = editable ? null : (row, column) -> false;
	}

	/** Whether cells are sized to their content. */
	public void setAutoSizeCells(boolean autoSize) {
		// Off, the columns keep the widths the caller sets.
		setAutoResizeMode(autoSize ? AUTO_RESIZE_SUBSEQUENT_COLUMNS : AUTO_RESIZE_OFF);
	}

	public Object getValue() {
		// Values read through getValueAt, so operands come back resolved and their enabled flag
		// follows editability.
		return getTableData(true);
	}

	public Object getRawValue() {
		return getTableData(false);
	}

	public void setValue(Object value) {
		// Loads the data as initial values and takes a new checksum baseline; setCurrentValue does
		// neither.
		setTableData(value, true);
		checksumBaseline = getChecksum();
	}

	public void setCurrentValue(Object value) {
		setTableData(value, false);
	}

	public void setModel(TableModel model) {
		super.setModel(model);
		checksumBaseline = getChecksum();
	}

	/**
	 * Returns true as soon as any EditableValue cell reports a change, or holds an operand whose
	 * enabled flag differs from the cell's editability; otherwise compares the checksum with the
	 * baseline.
	 */
	public boolean isModified() {
		TableModel model = this.getModel();
		int numRows = model.getRowCount(),
			numCols = model.getColumnCount();
		for (int row = 0; row < numRows; row++) {
			for (int column = 0; column < numCols; column++) {
				Object cell = model.getValueAt(row, column);
				if (! (cell instanceof EditableValue))
					continue;

				EditableValue editor = (EditableValue) cell;
				Object value = editor.getRawValue();
				boolean isEditable = isCellEditable(row, column);
				if (editor.isModified()
				|| (value instanceof AdcDataOperand
				&&	((AdcDataOperand) value).isEnabled() != isEditable))
					return true;
			}
		}

		return (getChecksum() != checksumBaseline);
	}

	/**
	 * A cell at row 0, column 1 gets i=1, j=2 and weight 1*2*2=4, so it adds (hash+4)*4; null
	 * cells add nothing and int overflow wraps around.
	 */
	private int getChecksum() {
		// position-weighted sum of the cell hash codes
		int code = 0;
		TableModel model = this.getModel();
		int numRows = model.getRowCount(),
			numCols = model.getColumnCount();
		for (int row = 0, i = 1; row < numRows; row++, i++) {
			for (int column = 0, j = 1; column < numCols; column++, j++) {
				Object value = model.getValueAt(row, column);
				if (value != null) {
					int row_col = (i * j * j);
					code += ((value.hashCode() + row_col) * row_col);
				}
			}
		}

		return code;
	}

	public void addValueListener(ValueListener l) { }

	public void addActionListener(ActionListener l) { }

	// Collects the cell values row by row; 'resolve' reads them through
	// getValueAt(), otherwise the raw values of the cell components are used.
	protected Object getTableData(boolean resolve) {
		// The result is a Vector of row Vectors in view row and column order.
		Vector<Object> rows = new Vector<>();
		int numRows = getRowCount(),
			numCols = getColumnCount();
		for (int row = 0; row < numRows; row++) {
			Vector<Object> rowData = new Vector<>();
			for (int column = 0; column < numCols; column++) {
				Object value;
				if (resolve)
					value = getValueAt(row, column);
				else if ((value = super.getValueAt(row, column)) instanceof EditableValue)
					value = ((EditableValue) value).getRawValue();

				rowData.add(value);
			}

			rows.add(rowData);
		}

		return rows;
	}

	public void reset() { }

	// Fills the model from a list of row lists; empty cells get a new
	// ValueHolder. 'initial' selects setValue() over setCurrentValue().
	@SuppressWarnings("unchecked")
	protected void setTableData(Object value, boolean initial) {
		TableModel model = getModel();
		// value must be a List of row Lists; anything else fails with a ClassCastException.
		List<List<Object>> rows = (List<List<Object>>) value;
		int numRows = rows.size();
		// Rows and columns are resized only for DefaultTableModel; other models must already have
		// the right shape.
		if (model instanceof DefaultTableModel)
			((DefaultTableModel) model).setRowCount(numRows);

		int numCols = 0;
		// The widest row decides the column count; without rows the columns stay.
		for (List<Object> rowData : rows)
			numCols = Math.max(rowData.size(), numCols);

		if (numRows > 0 && model.getColumnCount() != numCols && model instanceof DefaultTableModel)
			((DefaultTableModel) model).setColumnCount(numCols);

		for (int row = 0; row < numRows; row++) {
			List<Object> rowData = rows.get(row);
			for (int column = 0; column < numCols; column++) {
				Object cell = model.getValueAt(row, column);
				EditableValue editor = null;
				// Empty cells get a new ValueHolder; non-null cells that are not EditableValue are
				// left untouched.
				if (cell == null) {
					editor = new ValueHolder();
					model.setValueAt(editor, row, column);
				}
				else if (cell instanceof EditableValue)
					editor = (EditableValue) cell;

				if (editor != null) {
					// A row shorter than the widest gives null for its missing cells.
					Object data = column < rowData.size() ? rowData.get(column) : null;
					if (initial)
						editor.setValue(data);
					else
						editor.setCurrentValue(data);
				}
			}
		}

		// A whole-table change event makes the view refresh its rows and columns.
		tableChanged(new TableModelEvent(model));
	}

	public void addRows(int count) {
		// Appends count rows at the end.
		insertRows(getRowCount(), count);
	}

	// New cells take their initial values from the cell editors.
	public void insertRows(int index, int count) {
		TableModel model = getModel();
		if (count > 0 && model instanceof DefaultTableModel) {
			// The column count comes from the column model, not the table model.
			int numCols = getColumnModel().getColumnCount();
			DefaultTableModel tableModel = (DefaultTableModel) model;
			for (int i = 0; i < count; i++) {
				Vector<Object> rowData = new Vector<>();
				for (int column = 0; column < numCols; column++) {
					ValueHolder holder = new ValueHolder();
					// In per-row mode the editor is the one of the row's place, index.
					TableCellEditor editor = getCellEditor(index, column);
					// Preparing the editor with a null value puts it in its empty state, and the
					// value it then reports becomes the new cell's starting value.
					editor.getTableCellEditorComponent(this, null, false, i, column);
					holder.setCurrentValue(editor.getCellEditorValue());
					rowData.add(holder);
				}

				// Every new row goes in at the same index, so each one lands above the rows
				// inserted before it.
				tableModel.insertRow(index, rowData);
			}
		}
	}

	// Inserts before the first or after the last selected row; without a
	// selection, at the top or the bottom of the table.
	public void insertRowsAtSelection(int count, boolean before) {
		int[] selected = getSelectedRows();
		boolean hasSelection = selected.length != 0;
		int first = hasSelection ? selected[0] : 0;
		// Example: rows 2 to 4 selected, count 2, before: rows go in at 2 and the selection moves
		// to 4 to 6, keeping the same rows selected; after: rows go in at 5 and the selection
		// stays.
		int last = hasSelection ? selected[selected.length - 1] : getRowCount() - 1;
		insertRows(before ? first : last + 1, count);
		if (hasSelection && before)
			setRowSelectionInterval(first + count, last + count);
	}

	public void removeSelectedRows() {
		TableModel model = getModel();
		if (model instanceof DefaultTableModel) {
			int[] selected = getSelectedRows();
			// Rows are removed from the highest index down, so the indexes still to be removed
			// stay valid.
			for (int i = selected.length - 1; i >= 0; i--)
				((DefaultTableModel) model).removeRow(selected[i]);
		}
	}

	public List<ConfigItem> getOperands(int column) {
		return getOperands(column, null);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<ConfigItem> getOperands(int column, String prefix) {
		// remember the cell being edited; the editor is reused for every row
		TableCellEditor activeEditor = null;
		Object activeValue = null;
		// The editor is reused for every row, so the value being edited is saved here and restored
		// at the end.
		if (isEditing()) {
			activeEditor = getCellEditor(getEditingRow(), getEditingColumn());
			activeValue = activeEditor.getCellEditorValue();
		}

		ArrayList operands = new ArrayList<>();
		TableModel model = getModel();
		for (int row = 0; row < model.getRowCount(); row++) {
			Object cell = model.getValueAt(row, column);
			AdcDataOperand operand = null;
			if (cell instanceof EditableValue)
				operand = (AdcDataOperand) ((EditableValue) cell).getValue();
			else if (cell instanceof AdcDataOperand)
				operand = (AdcDataOperand) cell;

			Component comp = getCellEditor(row, column)
								.getTableCellEditorComponent(this, operand, false, row, column);
			if (comp instanceof TagSelectorField && operand != null && operand.getTagNameData() != null
			&&	! "".equals(operand.getTagNameData())) {
				if (prefix != null && ! prefix.isEmpty() && ! prefix.contains("."))
					operand.setTagNameData(prefix + "." + operand.getTagName());

				TagSelectorField selector = (TagSelectorField) comp;
				selector.setEnabled(true);
				operands.add(new DataOperandEntry(operand,
											  getColumnName(column) + " - Row: " + (row + 1),
											  selector.getDictionary(),
											  selector.getFilter()));
			}
		}

		if (activeEditor != null)
			activeEditor.getTableCellEditorComponent(this, activeValue, true, getEditingRow(), getEditingColumn());

		return operands;
	}

	// Cell editor that delegates to an EditableValue component.
	public static class ComponentCellEditor extends AbstractCellEditor implements ActionListener, TableCellEditor
	{
		// When set, an operand bound to a deleted tag is not handed to the
		// component; it is returned as the editor value instead.
		private boolean keepDeleted;
		/**
		 * Holds the operand of a deleted tag from getTableCellEditorComponent until the next
		 * getCellEditorValue, which clears it.
		 */
		private Object pendingValue;
		protected EditableValue component;

		public ComponentCellEditor(EditableValue comp) { this(comp, false); }

		/**
		 * Combo boxes end editing in their own way: an editable one whose editor is a JTextField
		 * listens on that field; a non-editable one with an ActionMap stops on Enter and cancels
		 * when the popup hides. In both cases the early return skips listening on the component;
		 * every other case listens on the component.
		 */
		public ComponentCellEditor(EditableValue comp, boolean keepDeleted) {
			this.keepDeleted = keepDeleted;
			component = comp;

			// The component's actions end the editing session.
			if (component instanceof JComboBox) {
				final JComboBox combo = (JComboBox) component;

				// stop editing when a menu item is clicked
				JList menu = SwingUiHelper.findAccessibleChild(combo, ComboPopup.class).getList();
				// A click on an item in the popup list ends the edit.
				menu.addMouseListener(new MouseAdapter() {
					public void mouseReleased(MouseEvent evt) {
						stopCellEditing();
					}
				});

				// [ENTER] stops editing; hiding the popup cancels it
				ActionMap actions = combo.getActionMap();
				if (combo.isEditable()) {
					Component textField = combo.getEditor().getEditorComponent();
					if (textField instanceof JTextField) {
						((JTextField) textField).addActionListener(this);
						return;
					}
				}
				else if (actions != null) {
					Function<ActionListener, Action> wrap = (al) -> new AbstractAction() {
						public void actionPerformed(java.awt.event.ActionEvent evt) {
							al.actionPerformed(evt);
						}
					};

					actions.put("enterPressed", wrap.apply(evt -> stopCellEditing()));
					actions.put("hidePopup",	wrap.apply(evt -> cancelCellEditing()));
					return;
				}
			}

			component.addActionListener(this);
		}

		@SuppressWarnings("unchecked")
		private AdcDataOperand resolveOperand(AdcDataOperand operand, boolean enable) {
			if (component instanceof ConfigItem) {
				AdcAbstractTag tag = operand.getTag();
				if (tag == null || (! tag.isDeleted()) || ! keepDeleted)
					operand = ((ConfigItem) component)
								 	   .resolveOperand(operand.getTagNameData());

				if (operand != null)
					operand.setEnabled(enable);
			}

			return operand;
		}

		public Object getCellEditorValue() {
			// The component's value wins, and pendingValue is used only when that is null.
			// pendingValue is cleared on every call, so a held operand is returned at most once.
			Object value = component.getValue();
			if (value == null)
				value = pendingValue;

			pendingValue = null;
			return value;
		}

		public Component getTableCellEditorComponent(JTable table,
		Object value, boolean isSelected, int index1, int index2) {

			AdcAbstractTag tag = (value instanceof AdcDataOperand
									   ? ((AdcDataOperand) value).getTag()
									   : null);
			// The deleted tag's operand is kept out of the component, and the component is cleared
			// instead.
			if (tag != null && tag.isDeleted() && keepDeleted) {
				// keep the deleted tag's operand out of the component
				pendingValue = value;
				value = null;
			}

			component.setValue(value);
			return (Component) component;
		}

		public boolean stopCellEditing() {
			// let the component make its internal adjustments first
			component.reset();
			return super.stopCellEditing();
		}

		public void actionPerformed(ActionEvent evt) {
			stopCellEditing();
		}
	}

	public static class MappedCellRenderer extends DefaultTableCellRenderer
	{
		/**
		 * values holds the displayed labels and keys holds the matching model values, in the same
		 * order.
		 */
		private List<Object> values,
							 keys;

		public MappedCellRenderer() { }

		protected MappedCellRenderer(List<?> vals, List<?> keys) {
			setMapping(vals, keys);
		}

		public void setMapping(List<?> values, List<?> keys) {
			// Both lists are copied into fixed-size lists, so later changes to the argument lists
			// do not reach the renderer.
			this.values = Arrays.asList(Arrays.copyOf(values.toArray(), values.size(), Object[].class));
			this.keys = Arrays.asList(Arrays.copyOf(keys.toArray(), keys.size(), Object[].class));
		}

		public Component getTableCellRendererComponent(JTable table,
													Object value,
													boolean isSelected,
													boolean focus,
													int index1,
													int index2) {
			// Example: keys [A, B] and values [x, y] show y for B, and x for any value not in
			// keys.
			int index = keys.indexOf(value);
			if (index >= 0)
				value = values.get(index);
			else
				value = values.get(0); // the default

			return super.getTableCellRendererComponent(table,
													   value,
													   isSelected,
													   focus,
													   index1,
													   index2);
		}
	}

	public static class OperandCellRenderer extends DefaultTableCellRenderer
	{
		/**
		 * When set, deleted tags are shown as blank cells.
		 */
		private boolean hideDeleted;

		public OperandCellRenderer() {
			this(false);
		}

		public OperandCellRenderer(boolean hideDeleted) {
			super();
			this.hideDeleted = hideDeleted;
		}

		public Component getTableCellRendererComponent(JTable table,
		Object value, boolean isSelected, boolean focus, int index1, int index2) {
			// get the tag name out of the operand
			if (value instanceof AdcDataOperand)
				value = ((AdcDataOperand) value).getData();

			if (value instanceof AdcAbstractTag) {
				AdcAbstractTag tag = (AdcAbstractTag) value;
				value = (tag.isDeleted() && hideDeleted
							? null
							: tag.getDisplayTagName());
			}

			return super.getTableCellRendererComponent(table,
													   value,
													   isSelected,
													   focus,
													   index1,
													   index2);
		}
	}

	@FunctionalInterface
	public interface CellEditableRule
	{
		/**
		 * When set on the table, this rule replaces the model's isCellEditable entirely.
		 */
		boolean isCellEditable(int row, int column);
	}

	@FunctionalInterface
	public interface CellEnabledRule
	{
		/**
		 * Used only in prepareRenderer, to enable or disable the renderer component.
		 */
		boolean isCellEnabled(int row, int column);
	}
}
