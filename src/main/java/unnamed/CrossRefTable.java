/*
 * Top-level hierarchical table with one row per tag. Expanding a row shows a LocationTable that
 * the nested ChildComponentFactory builds from that row's child model. The constructor wraps the
 * model in a SortableTableModel that always uses comparators and resorts on change. configure then
 * sets appearance, a popup menu, a double-click toggle, selection, the find/replace key binding,
 * header menus and saved preferences, and installs the factory last. One ListSelectionModelGroup
 * holds the parent's selection model and that of each open child table: children join when created
 * and leave when destroyed.
 */
package unnamed;

import com.jidesoft.grid.AutoResizePopupMenuCustomizer;
import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.grid.HierarchicalTableComponentFactory;
import com.jidesoft.grid.ListSelectionModelGroup;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableColumnChooserPopupMenuCustomizer;
import com.jidesoft.grid.TableHeaderPopupMenuInstaller;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.grid.TreeLikeHierarchicalPanel;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

@SuppressWarnings("serial")
public class CrossRefTable extends PreferenceTable {
    
	//--------------------------------------------------------------------------
	//  PRIVATE
	
	private ListSelectionModelGroup selectionGroup =
										new ListSelectionModelGroup();


	//--------------------------------------------------------------------------
	//  PUBLIC
	
	public CrossRefTable(TableModel tableModel, String prefNode, String key) {
		// The two casts below only work because of this wrapping; auto-resort reorders rows when
		// the model reports a change.
		super(new SortableTableModel(tableModel), prefNode, key);	// table model must be a SortableTableModel else sorting will not work
		
		((SortableTableModel)this.getModel()).setAlwaysUseComparators(true);		// table model must be a SortableTableModel else sorting will not work
		((SortableTableModel)this.getModel()).setAutoResort(true);
		
		this.configure();
	}
	
	
	//--------------------------------------------------------------------------
	//  PRIVATE
	
	private void configure() {
		
		this.setDragEnabled(false);
		this.setSortable(true);
		this.setShowHorizontalLines(false);
		this.setShowVerticalLines(true);
		this.setTablePrinting(true);
		
		this.setGridColor(new Color(200,200,200));
		this.setMarginBackground(Color.white);
		this.setBackground(Color.white);
		
		this.addMouseListener(new PopupTriggerAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// Each popup trigger builds a new CrossRefPopupMenu and focuses the table before
				// showing the menu at the pointer.
				if (e.isPopupTrigger()) {
					CrossRefPopupMenu popupMenu = new CrossRefPopupMenu(CrossRefTable.this);
					CrossRefTable.this.requestFocus();
					popupMenu.show(CrossRefTable.this, e.getX(), e.getY());
				}
				else {	// defeat default double-click expand behavior that can't be overridden
					// A double-click toggles the row: expanded rows collapse and collapsed rows
					// expand.
					if (e.getClickCount() == 2) {
						int vRow = rowAtPoint(e.getPoint());
						if (isExpanded(vRow)) {
							collapseRow(vRow);
						} else if (!isExpanded(vRow)) {
							expandRow(vRow);
						}
					}
				}
			}
		});
		
		this.setRowSelectionAllowed(true);
		getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		this.setFocusable(true);
		this.setAlwaysRequestFocusForEditor(true);
		// Turns off the table's own double-click handling, leaving the listener above as the only
		// toggle.
		this.setDoubleClickEnabled(false);

		// The parent's selection model joins the group first; each child's joins in
		// createChildComponent.
		selectionGroup.add(this.getSelectionModel());
		
		bindAction(FindReplaceAction.getInstance());		

        TableHeaderPopupMenuInstaller popupMenuInstaller = new TableHeaderPopupMenuInstaller(this);
        popupMenuInstaller.addTableHeaderPopupMenuCustomizer(new AutoResizePopupMenuCustomizer());
		popupMenuInstaller.addTableHeaderPopupMenuCustomizer(new TableColumnChooserPopupMenuCustomizer());

		installPreferences();
		
		this.setComponentFactory(new ChildComponentFactory());
	}
		
	private void bindAction(Action action) {
		// The accelerator goes into the ancestor-of-focused-component input map, so the key also
		// works while focus is inside a child table; the action must define both an accelerator
		// and a name.
		KeyStroke key = (KeyStroke)action.getValue(AbstractAction.ACCELERATOR_KEY);
		String key2 = (String)action.getValue(AbstractAction.NAME);
		this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(key, key2);
		this.getActionMap().put(key2, action);
	}

	
	//--------------------------------------------------------------------------
	//  INHERITED
	
	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
	
	@Override
	public int getActualRowAt(int rowIndex) {
		// Converts a view row to the row in the model beneath the sorting wrapper.
		return TableModelWrapperUtils.getActualRowAt(this.getModel(), rowIndex);
	}
	

	public class ChildComponentFactory implements HierarchicalTableComponentFactory {
		
		/**
		 * Child tables keyed by parent row index; creating another child for the same row replaces
		 * its entry.
		 */
		private HashMap<Integer,LocationTable> childTables = new HashMap<Integer,LocationTable>();
	
		@Override
		public Component createChildComponent(HierarchicalTable table, Object value, int rowIndex) {
			
			Component component = null;

			// A null child value, such as the null TagCrossRefTableModel.getChildValueAt returns for a
			// row outside its tag list, shows as an empty panel.
			if (value == null) {

				component = new JPanel();

			} else {

				// Every child uses the same preference node and key, so all location tables share
				// one saved column layout.
				LocationTable childTable = new LocationTable(
						(TableModel)value,
						"com.renlalio.apps.pac.desktop.tagcrossrefpanel",
						"taglocationtable");
				childTables.put(rowIndex, childTable);
				selectionGroup.add(childTable.getSelectionModel());

				childTable.addComponentListener(new ComponentAdapter() {
					@Override
					public void componentResized(ComponentEvent e) {
						// Revalidating the parent lets it lay out again around the child's new
						// size.
						CrossRefTable.this.revalidate();
					}
				});
				final TreeLikeHierarchicalPanel panel = new TreeLikeHierarchicalPanel(new JScrollPane(childTable));
				panel.setBackground(childTable.getMarginBackground());
				panel.setOpaque(true);
				component = panel;
			}
			return component;
		}

		@Override
		public void destroyChildComponent(HierarchicalTable table, Component component, int row) {
			// Finds the LocationTable inside the scroll pane and drops its selection model from
			// the group; the empty panel used for null values holds no table, so nothing is
			// removed for it.
			Component component2 = JideSwingUtilities.getFirstChildOf(JTable.class, component);
			if (component2 instanceof JTable) {
				selectionGroup.remove(((JTable)component2).getSelectionModel());
			}
		}
	}
		
}
