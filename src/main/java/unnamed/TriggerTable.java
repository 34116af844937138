/*
 * Builds and configures the Swing grid that edits alarm triggers held in an AlarmTableModel. The
 * constructor wraps the model in a SortableTableModel, groups the trigger and logging columns
 * under nested headers, sets widths, and installs a renderer and editor for each column. Every
 * column lookup uses an AlarmColumn ordinal as its index, so the model's column order must match
 * that enum. View rows differ from model rows once sorting is applied, so getActualRowAt and
 * deleteSelectedRows translate view indices back to model indices before touching data.
 */
package unnamed;

import com.jidesoft.grid.AutoResizePopupMenuCustomizer;
import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.grid.NestedTableHeader;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableColumnChooserPopupMenuCustomizer;
import com.jidesoft.grid.TableColumnGroup;
import com.jidesoft.grid.TableHeaderPopupMenuInstaller;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.tooltip.ExpandedTipUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.stream.IntStream;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import unnamed.AlarmTableModel.AlarmColumn;

/**
 * Column indices in this table are always AlarmColumn ordinals, and rows seen by the view are
 * translated through the sortable wrapper set in initTable.
 */
public class TriggerTable extends HierarchicalTable {

	public static String EQUAL_SYMBOL = "=";
	/**
	 * The non-ASCII comparison symbols are wrapped in html tags so a JLabel-based renderer or
	 * combo box draws them as HTML character references.
	 */
	public static String NOT_EQUAL_SYMBOL = "<html>&#8800</html>";
	public static String GREATER_SYMBOL = ">";
	public static String GREATER_EQUAL_SYMBOL = "<html>&#8805</html>";
	public static String LESS_SYMBOL = "<";
	public static String LESS_EQUAL_SYMBOL = "<html>&#8804</html>";
	public static String INSIDE_LABEL = "Inside";
	public static String OUTSIDE_LABEL = "Outside";

	/**
	 * Integer operation codes for trigger comparisons; the codes are not contiguous, because 6 and
	 * 7 are not defined here.
	 */
	public static int OP_EQUAL         = 0;
	public static int OP_NOT_EQUAL     = 1;
	public static int OP_GREATER       = 2;
	public static int OP_GREATER_EQUAL = 3;
	public static int OP_LESS          = 4;
	public static int OP_LESS_EQUAL    = 5;
	public static int OP_INSIDE        = 8;
	public static int OP_OUTSIDE       = 9;

	/**
	 * All setup runs in initTable, so the table is fully configured with sorting, headers and
	 * editors once construction returns.
	 */
	public TriggerTable(AlarmTableModel triggerModel) {
		initTable(triggerModel);
	}

	private void initTable(AlarmTableModel triggerModel) {
		setCellRendererManagerEnabled(false);
		setCellEditorManagerEnabled(true);
		ExpandedTipUtils.install(this);
		setDragEnabled(false);
		setSortable(true);

		setShowHorizontalLines(false);
		setShowVerticalLines(true);
		// A single comparator instance is captured by the sortable model below and used for every
		// non-null comparison.
		ColumnSortComparator<Object> comparator = new ColumnSortComparator<>(true);
		SortableTableModel sortableModel = new SortableTableModel(triggerModel) {
			@Override
			@SuppressWarnings("unchecked")
			public int compare(int row1, int row2, int column) {
				// Values are read from the unwrapped trigger model, so row1 and row2 are treated
				// here as model rows.
				Object values1 = triggerModel.getValueAt(row1, column);
				Object values2 = triggerModel.getValueAt(row2, column);
				boolean isColumnAscending = isColumnAscending(column);
				// Nulls are handled before the comparator is called: a null against a non-null
				// returns 1 when the column is ascending and -1 otherwise. For example, in
				// ascending order a null row1 against "A" returns 1, which places the null row
				// after "A"; two nulls compare equal.
				if (values1 == null) {
					return values2 == null ? 0 : isColumnAscending ? 1 : -1;
				} else { // values1 != null
					return values2 != null ? comparator.compare(values1, values2) : isColumnAscending ? -1 : 1;
				}
			}

			@Override
			public boolean isColumnSortable(int col) {
				// The Message Color column never sorts; its values are Color objects, which do not
				// implement Comparable. Every other column can sort.
				return col != AlarmColumn.MESSAGE_COLOR.ordinal();
			}

		};
		// Re-sorting automatically keeps the visible order consistent after edits change a sorted
		// column's values.
		sortableModel.setAlwaysUseComparators(true);
		sortableModel.setAutoResort(true);

		// The model must be set before any getColumnModel().getColumn lookups below, because the
		// table columns are created from the model.
		setModel(sortableModel);

		setNestedTableHeader(true);
		setFillsGrids(false);
		getTableHeader().setReorderingAllowed(false);

		// install and configure nested table headers
		TableColumnGroup triggerGroup = new TableColumnGroup("Trigger");
		// Each getColumn call indexes by enum ordinal; if the model exposes fewer columns, these
		// lookups throw.
		triggerGroup.add(getColumnModel().getColumn(AlarmColumn.TRIGGER_TAG_NAME.ordinal()));
		triggerGroup.add(getColumnModel().getColumn(AlarmColumn.TRIGGER_LOW.ordinal()));
		triggerGroup.add(getColumnModel().getColumn(AlarmColumn.TRIGGER_HIGH.ordinal()));
		triggerGroup.add(getColumnModel().getColumn(AlarmColumn.TRIGGER_HYST.ordinal()));
		triggerGroup.add(getColumnModel().getColumn(AlarmColumn.TRIGGER_OPERATION.ordinal()));

		TableColumnGroup logGroup = new TableColumnGroup("Log When");
		logGroup.add(getColumnModel().getColumn(AlarmColumn.LOG_TRIGGERED.ordinal()));
		logGroup.add(getColumnModel().getColumn(AlarmColumn.LOG_USER_ACK.ordinal()));
		logGroup.add(getColumnModel().getColumn(AlarmColumn.LOG_RESOLVED.ordinal()));

		// the header is a NestedTableHeader, which supports column groups
		NestedTableHeader nthd = (NestedTableHeader)getTableHeader();
		// The cast above relies on setNestedTableHeader(true) having been called first; without it
		// the header is not a NestedTableHeader.
		nthd.addColumnGroup(triggerGroup);
		nthd.addColumnGroup(logGroup);
		// HeaderCellRenderer captures the header's current default renderer in its constructor,
		// and that constructor runs before setDefaultRenderer replaces it, so the original is kept
		// as the delegate.
		nthd.setDefaultRenderer(new HeaderCellRenderer(this));

		// These are preferred widths in pixels; the table's resize mode can still stretch or
		// shrink them.
		getColumnModel().getColumn(AlarmColumn.TRIGGER_TAG_NAME.ordinal()).setPreferredWidth(75);
		getColumnModel().getColumn(AlarmColumn.TRIGGER_LOW.ordinal()).setPreferredWidth(30);
		getColumnModel().getColumn(AlarmColumn.TRIGGER_HIGH.ordinal()).setPreferredWidth(30);
		getColumnModel().getColumn(AlarmColumn.TRIGGER_HYST.ordinal()).setPreferredWidth(55);
		getColumnModel().getColumn(AlarmColumn.TRIGGER_OPERATION.ordinal()).setPreferredWidth(50);
		getColumnModel().getColumn(AlarmColumn.MESSAGE.ordinal()).setPreferredWidth(150);
		getColumnModel().getColumn(AlarmColumn.MESSAGE_COLOR.ordinal()).setPreferredWidth(35);

		getColumnModel().getColumn(AlarmColumn.MASK_TAG.ordinal()).setPreferredWidth(75);
		getColumnModel().getColumn(AlarmColumn.STATE_TAG.ordinal()).setPreferredWidth(75);
		getColumnModel().getColumn(AlarmColumn.ACK_REQ.ordinal()).setPreferredWidth(20);

		getColumnModel().getColumn(AlarmColumn.LOG_TRIGGERED.ordinal()).setPreferredWidth(35);
		getColumnModel().getColumn(AlarmColumn.LOG_USER_ACK.ordinal()).setPreferredWidth(35);
		getColumnModel().getColumn(AlarmColumn.LOG_RESOLVED.ordinal()).setPreferredWidth(35);

		setTablePrinting(true);
		setGridColor(new Color(200, 200, 200));
		setMarginBackground(Color.white);
		setBackground(Color.white);
		setRowSelectionAllowed(true);

		// Multiple intervals can be selected, so deleteSelectedRows must handle non-contiguous
		// view rows.
		getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		setFocusable(true);
		setAlwaysRequestFocusForEditor(true);
		setDoubleClickEnabled(false);

		// Editors and renderers are installed after the column model exists and after the columns
		// are grouped.
		initCellEditorsAndRenderers();

		// bind the delete accelerator to an action that does nothing in this table
		KeyStroke deleteAccelKey = (KeyStroke) DeleteAction.getInstance().getValue(AbstractAction.ACCELERATOR_KEY);
		// getInputMap() returns the map used while the table has focus, so the key is swallowed
		// only while the grid is focused.
		getInputMap().put(deleteAccelKey, "DVTableDelete");
		getActionMap().put("DVTableDelete", new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// don't do anything
			}
		});

		// Right-clicking the header offers auto-resize actions and a column chooser that can hide
		// or show columns.
		TableHeaderPopupMenuInstaller headerPopupMenuInstaller = new TableHeaderPopupMenuInstaller(this);
		headerPopupMenuInstaller.addTableHeaderPopupMenuCustomizer(new AutoResizePopupMenuCustomizer());
		headerPopupMenuInstaller.addTableHeaderPopupMenuCustomizer(new TableColumnChooserPopupMenuCustomizer());
	}

	private void initCellEditorsAndRenderers() {
		// initialize the tag field editors
		ComboBoxBase tagField = new ComboBoxBase();
		// One ComboBoxBase component serves all three tag columns; each editor reconfigures its
		// filter and items whenever an edit starts, so state from a previous column does not carry
		// over.
		installTagEditor(AlarmColumn.TRIGGER_TAG_NAME.ordinal(), tagField);
		installTagEditor(AlarmColumn.MASK_TAG.ordinal(), tagField);
		installTagEditor(AlarmColumn.STATE_TAG.ordinal(), tagField);

		// initialize the boolean cell editors
		CheckBoxCellRenderer checkBoxCR = new CheckBoxCellRenderer();
		// One renderer instance and one editor instance are shared across all boolean columns,
		// which works because JTable paints and edits a single cell at a time.
		getColumnModel().getColumn(AlarmColumn.ACK_REQ.ordinal()).setCellRenderer(checkBoxCR);
		getColumnModel().getColumn(AlarmColumn.LOG_USER_ACK.ordinal()).setCellRenderer(checkBoxCR);
		getColumnModel().getColumn(AlarmColumn.LOG_TRIGGERED.ordinal()).setCellRenderer(checkBoxCR);
		getColumnModel().getColumn(AlarmColumn.LOG_RESOLVED.ordinal()).setCellRenderer(checkBoxCR);
		CheckBoxCellEditor checkboxCE = new CheckBoxCellEditor();
		getColumnModel().getColumn(AlarmColumn.ACK_REQ.ordinal()).setCellEditor(checkboxCE);
		getColumnModel().getColumn(AlarmColumn.LOG_USER_ACK.ordinal()).setCellEditor(checkboxCE);
		getColumnModel().getColumn(AlarmColumn.LOG_TRIGGERED.ordinal()).setCellEditor(checkboxCE);
		getColumnModel().getColumn(AlarmColumn.LOG_RESOLVED.ordinal()).setCellEditor(checkboxCE);

		// install special renderer for Message Color column
		ColorCellRenderer mcCR = new ColorCellRenderer(true);
		getColumnModel().getColumn(AlarmColumn.MESSAGE_COLOR.ordinal()).setCellRenderer(mcCR);

		// install special renderer for Message column
		MessageCellRenderer msgCR = new MessageCellRenderer();
		getColumnModel().getColumn(AlarmColumn.MESSAGE.ordinal()).setCellRenderer(msgCR);

		// set default renderer and editor for Boolean fields
		setDefaultEditor(java.lang.Boolean.class, checkboxCE);
		// Boolean-typed columns without an explicit per-column setting fall back to the same
		// checkbox renderer and editor.
		setDefaultRenderer(java.lang.Boolean.class, checkBoxCR);

		// hack the Trigger Op field with some Unicode symbols
		getColumnModel().getColumn(AlarmColumn.TRIGGER_OPERATION.ordinal()).setCellEditor(
				new DefaultCellEditor(new JComboBox()) {
					{
						// A double click is needed to open the operation chooser, so a single
						// click only selects the row.
						setClickCountToStart(2);
					}

					// an IllegalArgumentException cancels the edit instead of propagating
					@Override
					public boolean stopCellEditing() {
						try {
							return super.stopCellEditing();
						} catch (IllegalArgumentException iaex) {
							// if exception was thrown, set cancel editing here to undo
							// any changes that were made to the panel
							cancelCellEditing();
							// Focus returns to the table after the cancel so keyboard navigation
							// keeps working.
							TriggerTable.this.requestFocusInWindow();
						}

						// Reached only after the cancel path runs, and reports to the caller that
						// the value was not committed.
						return false;
					}

					@Override
					public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

						// The super call receives the model row rather than the view row; the
						// combo returned is the one wrapped by this editor.
						JComboBox c = (JComboBox) super.getTableCellEditorComponent(table, value, isSelected, getActualRowAt(row), column);

						// The tag name is read from the same row's trigger tag column, and that
						// decides which operation list is offered.
						String valueSymbol = (String) table.getValueAt(row, AlarmColumn.TRIGGER_TAG_NAME.ordinal());
						if (valueSymbol != null && !TagUtils.isBooleanTagByName(valueSymbol)) {
							// these tags offer the full set of comparisons
							c.setModel(new DefaultComboBoxModel<>(
								new String[] {
									EQUAL_SYMBOL,
									NOT_EQUAL_SYMBOL,
									GREATER_SYMBOL,
									GREATER_EQUAL_SYMBOL,
									LESS_SYMBOL,
									LESS_EQUAL_SYMBOL,
									INSIDE_LABEL,
									OUTSIDE_LABEL
								} ));
						} else {
							// all other tags can do only equal comparisons
							c.setModel(new DefaultComboBoxModel<>(new String[] { EQUAL_SYMBOL }));
						}
						// A fresh combo box model is set on every edit, so the choices always
						// follow the row's current tag.
						return c;
					}
				});

		// Install the TypeAwareCellRenderer/Editor for Trigger Low, High, Hyst.
		new TypeAwareCellRenderer(AlarmColumn.TRIGGER_LOW.ordinal(), this);
		// The renderer and editor objects are not stored here; they receive the column index and
		// this table as their arguments.
		new TypeDispatchingCellEditor(AlarmColumn.TRIGGER_LOW.ordinal(), this);
		new TypeAwareCellRenderer(AlarmColumn.TRIGGER_HIGH.ordinal(), this);
		new TypeDispatchingCellEditor(AlarmColumn.TRIGGER_HIGH.ordinal(), this);
		new TypeAwareCellRenderer(AlarmColumn.TRIGGER_HYST.ordinal(), this);
		new TypeDispatchingCellEditor(AlarmColumn.TRIGGER_HYST.ordinal(), this);

		// set a renderer for the trigger operation which handles nulls
		getColumnModel().getColumn(AlarmColumn.TRIGGER_OPERATION.ordinal()).setCellRenderer(new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(
					JTable table, final Object value,
					boolean isSelected, boolean hasFocus,
					int row, final int column) {
				// The model stores the operation as an Integer code, and
				// AlarmTableModel.getOperationSymbol maps it to display text; a null value leaves
				// the cell blank instead of failing the cast.
				if (value != null) {
					setText(AlarmTableModel.operationString((Integer)value));
				} else {
					setText(null);
				}
				// The superclass render method is not called, so selection colors must be applied
				// here or a selected row would show stale colors.
				if (isSelected) {
					setForeground(table.getSelectionForeground());
					setBackground(table.getSelectionBackground());
				} else {
					setForeground(table.getForeground());
					setBackground(table.getBackground());
				}
				// Centered to line up with the centered header text set by HeaderCellRenderer.
				setHorizontalAlignment(JLabel.CENTER);
				return this;
			}
		});
	}

	@Override
	protected Component configureEditorComponent(final int row, final int column, final Component comp) {
		// Only the Message Color editor is customized; all other columns get the inherited
		// configuration.
		if (column == AlarmColumn.MESSAGE_COLOR.ordinal()) {
			// status color comp is a jcombobox
			final JComboBox combo = (JComboBox) comp;
			combo.setEditable(false);
			// The existing list renderer is wrapped so items keep their text but lose any icon and
			// paint an opaque background.
			final ListCellRenderer oldrenderer = combo.getRenderer();
			combo.setRenderer((ListCellRenderer<Object>) (final JList<?> list, final Object renderValue, final int index, final boolean isSelected,
					final boolean cellHasFocus) -> {
				JLabel listCellRendererComponent = (JLabel) oldrenderer.getListCellRendererComponent(list, renderValue, index, isSelected, cellHasFocus);
				listCellRendererComponent.setIcon(null);
				listCellRendererComponent.setOpaque(true);
				return listCellRendererComponent;
			});
			// The combo is painted with the row's own color in both background and foreground, so
			// the closed box shows as a swatch; a null value falls back to the parent's color
			// under Swing's rules.
			final Color value = (Color) getValueAt(row, column);
			combo.setBackground(value);
			combo.setForeground(value);
			return combo;
		}
		return super.configureEditorComponent(row, column, comp);
	}


	/**
	 * Deletes the selected rows from the underlying trigger model rather than from the sorted
	 * view.
	 */
	public void deleteSelectedRows() {
		TableModel model = getModel();
		AlarmTableModel alarmModel = getTriggerModel();
		// View indices are mapped to model rows and sorted ascending. For example, view rows {0,
		// 2} that map to model rows {5, 1} are passed as {1, 5}.
		alarmModel.deleteRows(IntStream.of(getSelectedRows())
				.map(index -> TableModelWrapperUtils.getActualRowAt(model, index))
				.sorted().toArray());
	}


	/**
	 * Installs a double-click editor on the given column that wraps the shared tag combo and
	 * limits its choices by column.
	 */
	private void installTagEditor(final int column, final ComboBoxBase tagField) {
		getColumnModel().getColumn(column).setCellEditor(new DefaultCellEditor(tagField) {
			{
				setClickCountToStart(2);
			}

			// an IllegalArgumentException cancels the edit instead of propagating
			@Override
			public boolean stopCellEditing() {
				try {
					return super.stopCellEditing();
				} catch (IllegalArgumentException iaex) {
					cancelCellEditing();
					TriggerTable.this.requestFocusInWindow();
				}
				return false;
			}

			@Override
			public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
				ComboBoxBase cb = (ComboBoxBase) super.getTableCellEditorComponent(
						table, value, isSelected, getActualRowAt(row), column);
				// constraint list of tag names by column
				if (column == AlarmColumn.MASK_TAG.ordinal() ||
					column == AlarmColumn.STATE_TAG.ordinal() ) {
					// restrict masks and states to boolean-only tags
					ParamInfo pi = new ParamInfo(ItemKind.BOOLEAN_IN, false);
					// Mask and state tags get a filter for boolean inputs, trigger tags get one
					// for primitive inputs, and any other column clears the filter with a null
					// binding.
					cb.setBindingFilter(new ParameterTagFilter(pi, null, false));
				} else if (column == AlarmColumn.TRIGGER_TAG_NAME.ordinal()) {
					// restrict trigger tags to primitive tags
					ParamInfo pi = new ParamInfo(ItemKind.PRIMITIVE_IN, false);
					cb.setBindingFilter(new ParameterTagFilter(pi, null, false));
				} else {
					// allow any binding
					cb.setBindingFilter((BindingFilter)null);
				}
				// The context is refreshed on every edit so reloadItems resolves tags against the
				// current application context.
				cb.setAppContext(AppContext.getCurrent());
				cb.reloadItems(); /* Reset tag combo box contents per possibly new constraints. */
				return cb;
			}
		});
	}

	/**
	 * Unwraps the SortableTableModel installed in initTable; the cast holds because initTable
	 * always wraps an AlarmTableModel.
	 */
	public AlarmTableModel getTriggerModel() {
		TableModel model = TableModelWrapperUtils.getActualTableModel(getModel());
		return (AlarmTableModel)model;
	}

	@Override
	public int getActualRowAt(int row) {
		// Converts a view row to a model row through any wrapping models. With rows sorted in
		// reverse, view row 0 of 10 maps to model row 9.
		return TableModelWrapperUtils.getActualRowAt(getModel(), row);
	}

	/**
	 * Centers header text by delegating to the header's original renderer after changing its
	 * alignment once.
	 */
	private static class HeaderCellRenderer implements TableCellRenderer {

		DefaultTableCellRenderer delegateRenderer;
		public HeaderCellRenderer(TriggerTable table) {
			// The delegate is changed in place, so the centering applies wherever that renderer
			// object is still used.
			delegateRenderer = (DefaultTableCellRenderer)table.getTableHeader().getDefaultRenderer();
			delegateRenderer.setHorizontalAlignment(SwingConstants.CENTER);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			return delegateRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}

	}

	/**
	 * Color cell renderer.
	 */
	class ColorCellRenderer extends JLabel implements TableCellRenderer {
		/**
		 * Borders are created lazily from the table's colors at first render and then reused.
		 */
		Border defaultBorder = null, selectedBorder = null;
		boolean bordered = true;

		public ColorCellRenderer(boolean bordered) {
			this.bordered = bordered;
			setOpaque(true);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object colorObj, boolean isSelected, boolean hasFocus, int row, int column) {
			// When bordered, a 2-pixel top and bottom and 5-pixel left and right matte inset in
			// the row background or selection color makes the swatch sit inside the cell and lets
			// selection show around it.
			if (bordered) {
				if (isSelected) {
					if (selectedBorder == null) {
						selectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5, table.getSelectionBackground());
					}
					setBorder(selectedBorder);
				} else {
					if (defaultBorder == null) {
						defaultBorder = BorderFactory.createMatteBorder(2, 5, 2, 5, table.getBackground());
					}
					setBorder(defaultBorder);
				}
			}
			// A null color paints the plain row or selection background, so empty cells look like
			// ordinary cells.
			Color color = (Color) colorObj;
			if (color != null) {
				setBackground(color);
				// For example, Color(255, 0, 0) produces the tooltip "RGB Value: 255, 0, 0".
				setToolTipText("RGB Value: " + color.getRed() + ", " + color.getGreen() + ", " + color.getBlue());
			} else {
				setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			}
			return this;
		}
	}

	/**
	 * Renders the message text as a JTextField over the background color chosen in the same row's
	 * Message Color column.
	 */
	class MessageCellRenderer extends JTextField implements TableCellRenderer {
		Border defaultBorder = null, selectedBorder = null;

		public MessageCellRenderer() {
			setOpaque(true);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object valueObj, boolean isSelected, boolean hasFocus, int row, int column) {
			// A 2-pixel matte border in the selection or table color keeps the selection visible
			// even when the message color fills the cell.
			if (isSelected) {
				if (selectedBorder == null) {
					selectedBorder = BorderFactory.createMatteBorder(2, 2, 2, 2, table.getSelectionBackground());
				}
				setBorder(selectedBorder);
			} else {
				if (defaultBorder == null) {
					defaultBorder = BorderFactory.createMatteBorder(2, 2, 2, 2, table.getBackground());
				}
				setBorder(defaultBorder);
			}

			// The color is read by view row from this table, so it is the color of the row being
			// painted whatever the sort order.
			Color msgBackground = (Color) TriggerTable.this.getValueAt(row, AlarmColumn.MESSAGE_COLOR.ordinal());

			if (msgBackground != null) {
				setBackground(msgBackground);
			} else {
				setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			}

			String message = (String) valueObj;
			// The cast assumes message values are Strings; a null value shows an empty field.
			setText(message);

			return this;
		}
	}

}
