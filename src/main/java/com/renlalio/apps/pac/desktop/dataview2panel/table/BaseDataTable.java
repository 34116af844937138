/*
 * Builds a sortable, hierarchical tag table on top of PreferenceTable: the constructor applies
 * display settings, then initColumns registers per-type renderers and editors, the context-menu
 * listener and the header column chooser, and only then are saved preferences installed. Every
 * lookup goes through TableModelWrapperUtils to reach the underlying BaseTableModelImpl and to map
 * view rows and columns to model ones, because sorting wraps the model. BaseTableModelImpl
 * supplies tags, forced state and bit-of-word expansion. ChildTableFactory is the component factory:
 * it creates a child table for each expanded row, keeps it keyed by row, shares one selection
 * group with it, and walks the children recursively to gather tags or clear forced values.
 */
package com.renlalio.apps.pac.desktop.dataview2panel.table;

import com.renlalio.apps.pac.desktop.dataview2panel.PopupMenuItems;
import com.renlalio.apps.pac.desktop.dataview2panel.SelectedTagsMenu;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcArrayTag;
import com.renlalio.common.model.tag.AdcBcd16;
import com.renlalio.common.model.tag.AdcBcd32;
import com.renlalio.common.model.tag.AdcBoolean;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcFloat32;
import com.renlalio.common.model.tag.AdcInt16;
import com.renlalio.common.model.tag.AdcInt32;
import com.renlalio.common.model.tag.AdcString;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcUint16;
import com.renlalio.common.model.tag.AdcUint8;
import com.jidesoft.grid.AutoResizePopupMenuCustomizer;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.grid.HierarchicalTableComponentFactory;
import com.jidesoft.grid.ListSelectionModelGroup;
import com.jidesoft.grid.StyleModel;
import com.jidesoft.grid.TableColumnChooserPopupMenuCustomizer;
import com.jidesoft.grid.TableHeaderPopupMenuInstaller;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.grid.TreeLikeHierarchicalPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import unnamed.CheckBoxCellEditor;
import unnamed.CheckBoxCellRenderer;
import unnamed.ValueCellRenderer;
import unnamed.RangeTextField;
import unnamed.ProjectManager;
import unnamed.TextFieldBase;
import unnamed.SwingUiHelper;
import unnamed.ResourceLoader;
import unnamed.Destructible;
import unnamed.PreferenceTable;
import unnamed.SearchableTagTableModel;
import unnamed.VerifiedTextCellEditor;
import unnamed.DebugTextCellEditor;
import unnamed.DataTypeTextFieldCellEditor;
import unnamed.TypeAwareCellRenderer;
import unnamed.PopupTriggerAdapter;

public abstract class BaseDataTable extends PreferenceTable{
 
	/**
	 * Static because it runs inside the super(...) call, before the instance exists; it unwraps
	 * any sorting wrappers so the preference name comes from the underlying BaseTableModelImpl,
	 * and any other model gives null.
	 */
	private static String _tableNameOf(TableModel model) {
		model = TableModelWrapperUtils.getActualTableModel(model);
		return (model instanceof BaseTableModelImpl)? ((BaseTableModelImpl)model).getTableName() : null;
	}
	
	public BaseDataTable(TableModel model){
		super(model, "com.renlalio.apps.pac.desktop.dataview2panel", _tableNameOf(model));
		
		setDoubleClickEnabled(false); // no inline-edit upon double-clicking
		setDragEnabled(true);
		setShowHorizontalLines(false);
		setShowVerticalLines(true);
		setSortable(true);
		setGridColor(new Color(200, 200, 200));
		setMarginBackground(Color.white);		
		setBackground(Color.white);
		setFocusable(true);		
		
		// initColumns is overridable, so a subclass override runs here, before that subclass's own
		// field initialisers have run.
		initColumns();
		
		installPreferences();		
	}
	
	/**
	 * Treats the enum constant's ordinal as the model column index and maps it to its view
	 * position; when col is null or the column is not in the view, nothing changes and -1 is
	 * returned. A null renderer or editor leaves the current one in place. Example: if the
	 * constant with ordinal 2 has been moved to view position 0, column 0 is configured and 0 is
	 * returned.
	 */
	protected int configureColumn(Enum<?> col, TableCellRenderer renderer, TableCellEditor editor) {
		int colIndex = -1;
		if(col != null && (colIndex = convertColumnIndexToView(col.ordinal())) >= 0) {
			TableColumn tc = getColumnModel().getColumn(colIndex);
			if(renderer != null) { tc.setCellRenderer(renderer); }
			if(editor != null) { tc.setCellEditor(editor); }
		}
		return colIndex;
	}
	
	/**
	 * Configure renderers and editors for the column types
	 */
	protected void initColumns() {
		// One renderer and one editor serve both the tag boolean type and plain Boolean, so either
		// value class shows as a checkbox with the lock icon.
		BooleanCellRenderer booleanRenderer = new BooleanCellRenderer();
		CheckBoxCellEditor booleanEditor = new CheckBoxCellEditor();
		setDefaultRenderer(AdcBoolean.class, booleanRenderer); 
		setDefaultEditor(AdcBoolean.class, booleanEditor); 
		setDefaultRenderer(Boolean.class, booleanRenderer);
		setDefaultEditor(Boolean.class, booleanEditor);
		ValueCellRenderer renderer = new ValueCellRenderer();
		setDefaultRenderer(AdcBcd16.class, renderer);
		setDefaultRenderer(AdcBcd32.class, renderer);
		setDefaultRenderer(AdcInt16.class, renderer);
		setDefaultRenderer(AdcUint16.class, renderer);
		setDefaultRenderer(AdcUint8.class, renderer);
		setDefaultRenderer(AdcInt32.class, renderer);
		setDefaultRenderer(AdcString.class, renderer);
		setDefaultRenderer(AdcFloat32.class, renderer);
		// Each numeric editor wraps a RangeTextField built from a fresh instance of the same tag
		// type; strings and floats use other editors without a RangeTextField.
		setDefaultEditor(AdcBcd16.class, new VerifiedTextCellEditor(new RangeTextField(new AdcBcd16())));
		setDefaultEditor(AdcBcd32.class, new VerifiedTextCellEditor(new RangeTextField(new AdcBcd32())));
		setDefaultEditor(AdcInt16.class, new VerifiedTextCellEditor(new RangeTextField(new AdcInt16())));
		setDefaultEditor(AdcUint16.class, new VerifiedTextCellEditor(new RangeTextField(new AdcUint16())));
		setDefaultEditor(AdcUint8.class, new VerifiedTextCellEditor(new RangeTextField(new AdcUint8())));
		setDefaultEditor(AdcInt32.class, new VerifiedTextCellEditor(new RangeTextField(new AdcInt32())));
		setDefaultEditor(AdcString.class, new DataTypeTextFieldCellEditor(new JTextField()));
		setDefaultEditor(AdcFloat32.class, new DebugTextCellEditor(new TextFieldBase()));
		
		// enable creation of table popup menu
		MouseAdapter contextListener = new PopupTriggerAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// The popup gesture is checked on the press or the release, whichever the platform reports.
				if(e.isPopupTrigger()) {
					int r = rowAtPoint(e.getPoint());
					// Right-clicking inside the current selection keeps it, so the menu acts on
					// all selected rows; clicking outside it first selects only the clicked row.
					if(IntStream.of(getSelectedRows()).noneMatch(i -> i == r)) {
						setRowSelectionInterval(r, r);
					}
					// A new menu is built on every trigger, so its items always reflect the
					// current selection.
					JPopupMenu popup = new JPopupMenu();
					populatePopupMenu(popup);
					popup.show(BaseDataTable.this, e.getX(), e.getY());
				}
				
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				SwingUiHelper.updateTooltip(BaseDataTable.this, e.getPoint());
			}	
			
		};
		// The same adapter is registered for clicks and motion: mouseReleased drives the context
		// menu and mouseMoved refreshes the tooltip.
		addMouseListener(contextListener);
		addMouseMotionListener(contextListener);
		
		// install column chooser into header
        TableHeaderPopupMenuInstaller installer = new TableHeaderPopupMenuInstaller(this);
        installer.addTableHeaderPopupMenuCustomizer(new AutoResizePopupMenuCustomizer());
        installer.addTableHeaderPopupMenuCustomizer(new TableColumnChooserPopupMenuCustomizer());
	}
	
	/**
	 * Returns the full preferred size, so an enclosing scroll pane sizes its viewport to the whole
	 * table instead of the JTable default size.
	 */
	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}
	
	/**
	 * 
	 * @return Base TableModelImpl
	 */
	public BaseTableModelImpl getTableModelImpl() {
		// Unwraps sorting wrappers; returns null when the underlying model is not a
		// BaseTableModelImpl.
		TableModel model = TableModelWrapperUtils.getActualTableModel(getModel());
		return (model instanceof BaseTableModelImpl)? (BaseTableModelImpl)model : null;
	}

	@Override
	public int getActualRowAt(int viewRowIndex) {
		return TableModelWrapperUtils.getActualRowAt(getModel(), viewRowIndex);
	}
	
	/**
	 * The reverse of getActualRowAt: converts a model row into its current view position.
	 */
	public int getViewRow(int dataRowIndex) {
		return TableModelWrapperUtils.getRowAt(getModel(), dataRowIndex);
	}
	
	/**
	 * First lets the wrapper map the view column, then passes that result through
	 * convertColumnIndexToModel, so both wrapping and column moves are accounted for.
	 */
	public int getModelColumn(int viewColumnIndex) {
		return convertColumnIndexToModel(TableModelWrapperUtils.getActualColumnAt(getModel(), viewColumnIndex));
	}
	
	/**
	 * The cast holds only when the component factory is a ChildTableFactory; any other factory raises
	 * ClassCastException.
	 */
	public ChildTableFactory getTableFactory() {
		return (ChildTableFactory)super.getComponentFactory();
	}
	
	/**
	 * Clears forced values in this table's model, then recurses into every child table the factory
	 * currently holds, so the whole expanded hierarchy is cleared. Child tables exist only between
	 * createChildComponent and destroyChildComponent, so only rows that are expanded are reached
	 * through this recursion.
	 */
	public void clearForced() {
		getTableModelImpl().clearForced();
		
		// also clear forced status of descendant tables
		Iterator<JTable> childTables = getTableFactory().childTableIterator();
		while(childTables.hasNext()) {
			BaseDataTable child = (BaseDataTable)childTables.next();
			child.clearForced();
		}
	}
	
	/**
	 * Renders through TypeAwareCellRenderer for the given column, then sets the lock icon on a
	 * label when the cell value is non-null and the model reports the cell forced. The icon is set
	 * to null otherwise, because the same component paints many cells.
	 */
	protected class LockedCellRenderer extends TypeAwareCellRenderer {
		private ImageIcon lockIcon = new ImageIcon(ResourceLoader.getResource("apps/images/lock_forced.png"));
		
		public LockedCellRenderer(int colIndex) { super(colIndex, BaseDataTable.this); }

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if(c instanceof JLabel) {
				((JLabel)c).setIcon((value != null && getTableModelImpl().isForced(getActualRowAt(row), getModelColumn(column))) ? lockIcon : null);
			}
			return c;
		}
	}
	
	/**
	 * checkbox cell renderer with lock icon for forced values
	 */
	protected class BooleanCellRenderer extends CheckBoxCellRenderer {
		/**
		 * Composite icon that draws the lock next to the checkbox; it is used only for forced
		 * cells.
		 */
		private LockIcon lockIcon = new LockIcon();

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			int actualRow = getActualRowAt(row);
			int modelCol = getModelColumn(column);
			
			// A String value is shown as a fresh centred label instead of the shared checkbox;
			// that label is configured with the model row and column.
			if(value instanceof String) { // show text instead of a checkbox
				JLabel c = new JLabel((String)value);
				c.setOpaque(true);
				c.setHorizontalAlignment(SwingConstants.CENTER);
				configureCell(c, table, isSelected, actualRow, modelCol);
				return c;
			}
			
			configureCell(this, table, isSelected, row, column);
			setValue(value);
			// The icon is reset to null for unforced cells because this one renderer instance
			// paints every cell.
			setIcon(getTableModelImpl().isForced(actualRow, modelCol) ? lockIcon : null);
			
			setBorder((hasFocus) ?
					UIManager.getBorder("Table.focusCellHighlightBorder") : unfocusedBorder);
			return this;
		}
		
		/**
		 * Fixed 20x20 icon: after moving the origin to (x, y), it draws the lock image 12 pixels
		 * to the left and the look-and-feel checkbox icon at (10, 4), so the lock sits to the left
		 * of the box.
		 */
		private class LockIcon implements Icon {
			private Icon checkIcon = UIManager.getIcon("CheckBox.icon");
			private ImageIcon lockImage = new ImageIcon(ResourceLoader.getResource("apps/images/lock_forced.png"));
			@Override
			public void paintIcon(Component c, Graphics g, int x, int y) {
				g.translate(x, y);
				g.drawImage(lockImage.getImage(), -12, 3, c);
				checkIcon.paintIcon(c, g, 10, 4);
				g.translate(-x, -y);
			}

			@Override
			public int getIconWidth() { return 20;
			}

			@Override
			public int getIconHeight() { return 20;
			}
			
		}
	}
	
	/**
	 * Turns the given model column into a display-format picker: a plain renderer shows the
	 * value's text, and the editor lists the formats offered by the row's root tag. Nothing
	 * happens when the column is null or not in the view.
	 */
	protected void setComboBoxEditor(Enum<?> editColumn) {
		int columnsIndex;
		if(editColumn != null && (columnsIndex = convertColumnIndexToView(editColumn.ordinal())) >= 0) {
			TableColumn editCol = getColumnModel().getColumn(columnsIndex);
			editCol.setCellRenderer(new DefaultTableCellRenderer());

			JComboBox<AdcDataType.DisplayFormat> comboBox = new JComboBox<>();
			DefaultCellEditor editor = new DefaultCellEditor(comboBox) {

				@Override
				public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
						int column) {
					// The view row is converted to the model row before both the superclass call
					// and the tag lookup.
					row = getActualRowAt(row);
					super.getTableCellEditorComponent(table, value, isSelected, row, column);
					BaseTableModelImpl model = getTableModelImpl();
					// Only the row's first tag decides the choices. When it or its root tag is
					// null, the combo keeps the model left from the previous edit, because one
					// combo box serves every row.
					AdcAbstractTag tag = model.getTagsAt(row).get(0);
					if(tag != null) {
						AdcTag tag2 = (AdcTag)tag.getRootTag();
						if(tag2 != null) {
							comboBox.setModel(new DefaultComboBoxModel<>(tag2.getAvailableDisplayFormats()));
						}
					}
					// The current value is selected after the model is replaced, so the editor
					// opens on it.
					comboBox.setSelectedItem(value);
					return comboBox;
				}
			};
			// Replaces the single click that a combo-box DefaultCellEditor starts editing with.
			editor.setClickCountToStart(2);
			editCol.setCellEditor(editor);
		}
	}

	/**
	 * Fills the context menu for the selected rows.
	 */
	protected void populatePopupMenu(JPopupMenu popup) {
		// Maps every tag of every selected row to its model row. A tag that appears under two
		// selected rows makes toMap throw IllegalStateException, and the order of the keys, and so
		// of tagList, is not defined.
		BaseTableModelImpl model = getTableModelImpl();
		Map<AdcAbstractTag, Integer> tags = IntStream.of(getSelectedRows()).map(i -> {return getActualRowAt(i);}).
				mapToObj(i -> model.getTagsAt(i).stream().map(t -> new AbstractMap.SimpleEntry<>(t, i))).flatMap(i -> i).
				collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
		List<AdcAbstractTag> tagList = new ArrayList<>(tags.keySet());
		popup.add(SelectedTagsMenu.createMenu(tagList));
		popup.addSeparator();
		popup.add(PopupMenuItems.createItem());
		popup.addSeparator();
		
		// The bit-of-word entry appears only when exactly one tag is selected and it is an integer
		// tag. Arrays, structures, non-integer tags and AdcArrayTag elements without a constant
		// index are excluded.
		if(ProjectManager.getInstance().isBitOfWordEnabled()) { // enable bit-of-word reveal/hide

			if(tagList.size() == 1) {
				final AdcAbstractTag tag = tagList.get(0);
				if(tag != null && 
						!(tag.isArrayTag() || tag.isStructure() ||
								!tag.isIntegerTag() || (tag instanceof AdcArrayTag && !((AdcArrayTag)tag).hasConstIndex()))) {
					// With one key the map holds a single value: the model row of that tag.
					int row = (int)tags.values().toArray()[0];
					boolean isExpanded = model.isExpandedAt(row);
					popup.add(new AbstractAction(isExpanded ? "Hide Bit of Word Details" : "Show Bit of Word Details") {
						// row and isExpanded are captured when the menu is built, so the action
						// always sets the opposite of the state its label shows.
						@Override public void actionPerformed(ActionEvent e) { model.setExpandedAt(row, !isExpanded);
						}	
					});
					popup.addSeparator();
				}
			}
		}
		// New expand and collapse actions bound to this table are created each time the menu is
		// built.
		popup.add(ExpandAllAction.create(this));
		popup.add(CollapseAllAction.create(this));
	}
	
	/**
	 * Base model of the data tables; subclasses override the defaults they need
	 */
	public abstract static class BaseTableModelImpl extends AbstractTableModel implements Destructible, StyleModel, SearchableTagTableModel {
		protected String getTableName() { return null; }
		
		protected boolean isExpandedAt(int row) { return false; }
		
		protected void setExpandedAt(int row, boolean expanded) {}
		
		protected boolean isForced(int row, int column) { return false; }
		
		protected void clearForced() {}
		
		public AdcDataType.DisplayFormat getDisplayFormatAt(int rowIndex) { return null; }
		
		public boolean isCellStyleOn() { return false; }
		
		public CellStyle getCellStyleAt(int rowIndex, int columnIndex) {
			return null;
		}
		
		public Object getChildValueAt(int row) { return null; }
		
		@Override
		public boolean hasChild(int row) { return false; }
		
		@Override
		public void destruct() {}
	}
	
	/**
	 * Creates and keeps track of the child tables shown for hierarchical rows
	 */
	public class ChildTableFactory  implements TableTagMonitor.TableTagSource, HierarchicalTableComponentFactory {
		/**
		 * Keyed by the row index passed to createChildComponent; entries are added on create and
		 * removed on destroy, so the map holds only tables currently shown.
		 */
		private HashMap<Integer, JTable> childTables = new HashMap<>();
		/**
		 * Null until bindSelectionGroup is called; once set, it is handed to every child factory
		 * so the whole hierarchy shares one ListSelectionModelGroup.
		 */
		private ListSelectionModelGroup selectionGroup;
		
		/**
		 * When a child table changes size, the outer BaseDataTable is revalidated so its layout is
		 * redone around the child.
		 */
		private ComponentAdapter resizeListener = new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) { revalidate();
			}
		};
		
		/**
		 * Adds this table's selection model to the group and keeps the group so that child tables
		 * created later join it too.
		 */
		protected void bindSelectionGroup(ListSelectionModelGroup group) {
			selectionGroup = group;
			group.add(getSelectionModel());
		}
		
		/**
		 * Override point for another child table type; the model is always cast to
		 * BaseTableModelImpl.
		 */
		protected JTable createChildTable(Object tableModel) {// for override 
			return new DataViewTable((BaseTableModelImpl)tableModel);
		}
		
		public Component createChildComponent(HierarchicalTable table, Object tableModel, int rowIndex) {			
			// A null child model gets an empty panel and no entry in childTables.
			if(tableModel == null) return new JPanel();
			JTable childTable = createChildTable(tableModel);
			
			// Passing the group down makes nested tables join the same group, at any depth.
			if(childTable instanceof BaseDataTable && selectionGroup != null) {
				((BaseDataTable)childTable).getTableFactory().bindSelectionGroup(selectionGroup);
			}
			
			childTable.addComponentListener(resizeListener);
			putChildTable(rowIndex, childTable);			
			// Both scroll bars are turned off and the pane's wheel listeners are removed, so the
			// child never scrolls on its own and wheel events reach the enclosing scroll pane.
			JScrollPane scrollPane = new JScrollPane(childTable);
			scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
			Stream.of(scrollPane.getMouseWheelListeners()).forEach(l -> scrollPane.removeMouseWheelListener(l));
			TreeLikeHierarchicalPanel component = new TreeLikeHierarchicalPanel(scrollPane);
            if(childTable instanceof BaseDataTable) {
            	component.setBackground(((BaseDataTable)childTable).getMarginBackground());	
            }
			component.setOpaque(true);
			
			return component;
		}

		public void destroyChildComponent(HierarchicalTable table, Component component, int rowIndex) {
			// Reverses createChildComponent: drops the table from the map and from the selection
			// group, then destructs its underlying model.
			JTable childTable = removeChildTable(rowIndex);
			
			if(selectionGroup != null && childTable != null) {
				selectionGroup.remove(childTable.getSelectionModel());
			}
			
			if(childTable instanceof BaseDataTable) {
				((BaseTableModelImpl)TableModelWrapperUtils.getActualTableModel(childTable.getModel())).destruct();
			}
		}
		
		/**
		 * Returns the tags of this table's selected rows, followed by those of every child table's
		 * own selected rows, recursively; duplicates are kept.
		 */
		public List<AdcAbstractTag> getAllTags() {
			List<AdcAbstractTag> tags = IntStream.of(BaseDataTable.this.getSelectedRows()).mapToObj(i -> {
				return getTableModelImpl().getTagsAt(getActualRowAt(i));}).
					flatMap(List::stream).collect(Collectors.toList());

			childTables.values().stream().filter(t -> t instanceof BaseDataTable).forEach(t -> tags.addAll(((BaseDataTable)t).getTableFactory().getAllTags()));
			return tags;
		}
		
		public Iterator<JTable> childTableIterator() {
			return childTables.values().iterator();
		}
		
		protected Set<Integer> childIndexes() {
			return childTables.keySet();
		}
		
		public JTable getChildTable(int index) {
			return childTables.get(index);
		}
		
		protected void putChildTable(int index, JTable childTable) {
			childTables.put(index, childTable);
		}
		
		protected JTable removeChildTable(int index) {
			return childTables.remove(index);
		}

		@Override
		public JTable getTable() {
			return BaseDataTable.this;
		}

		@Override
		public List<AdcAbstractTag> getRowTags(int viewRowIndex) {
			return getTableModelImpl().getTagsAt(viewRowIndex);
		}

		@Override
		public TableTagMonitor.VisibleTagSource getNestedSource(int viewRowIndex) {
			JTable child = getChildTable(viewRowIndex);
			return  (child instanceof BaseDataTable)? ((BaseDataTable)child).getTableFactory() : null;
		}

		@Override
		public java.awt.Component getComponent() {
			return getTable();
		}
	}

}
