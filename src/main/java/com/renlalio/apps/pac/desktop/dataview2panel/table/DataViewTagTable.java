/*
 * Shows rows of tags from a DataViewTagTableModel model inside a sortable table, with key bindings, a
 * popup menu and per-column editors for tag names, edit values, force flags and Modbus addresses.
 * The sortable wrapper's comparator treats empty rows and the ViewAs, Edit and ModBus columns
 * specially and never sorts the Value column. Most operations turn view row indices into model
 * indices with getActualRowAt before calling the base model. Row inserts and deletes from the
 * model come back through tableChanged as TagRowsEvents, and the inner RowChildTableFactory then
 * moves the child tables of expanded rows so they stay on their rows. collectEdits and updateRows
 * work on this table's selected rows and then on every child table.
 */
package com.renlalio.apps.pac.desktop.dataview2panel.table;

import com.renlalio.apps.pac.desktop.dataview2panel.table.DataViewTagTableModel.Column;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcArrayTag;
import com.renlalio.common.model.tag.AdcBitOfWordTag;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcTag;
import com.jidesoft.grid.CompoundTableModelEvent;
import com.jidesoft.grid.ListSelectionModelGroup;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.tooltip.BalloonShape;
import com.jidesoft.tooltip.BalloonTip;
import com.jidesoft.tooltip.ExpandedTipUtils;
import com.jidesoft.tooltip.shapes.RoundedRectangularBalloonShape;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.DefaultCellEditor;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

import unnamed.CheckBoxCellEditor;
import unnamed.CheckBoxCellRenderer;
import unnamed.ModbusCellRenderer;
import unnamed.EditValueCellRenderer;
import unnamed.ProjectManager;
import unnamed.ComboBoxBase;
import unnamed.CellBinding;
import unnamed.EnterKeyAction;
import unnamed.TagNameDictionary;
import unnamed.ParameterTagFilter;
import unnamed.DeleteAction;
import unnamed.ColumnRendererWrapper;
import unnamed.TypeDispatchingCellEditor;
import unnamed.TypeAwareCellRenderer;
import unnamed.FindReplaceAction;
import unnamed.TagSearchPanelBase;
import unnamed.RedoAction;
import unnamed.UndoAction;

/**
 * Also listens for the model's tag-edited property and serves as a tag monitor listener, backing
 * the monitor's timer and active flag with its own fields.
 */
public class DataViewTagTable
		extends BaseDataTable
		implements TableTagMonitor.TagMonitorListener, PropertyChangeListener {
	
	/**
	 * Set only by lockEditing and never cleared here; while true the popup menu leaves out the
	 * cut, paste and delete entries.
	 */
	private boolean locked = false;
	private boolean pending = false;
	
	/**
	 * Only assigned in initColumns, yet the constructor calls setFilter on it and reads its editor
	 * component, so initColumns must already have run when those constructor lines execute.
	 */
	private ComboBoxBase tagEditor;
	/**
	 * Re-read from ProjectManager each time the tag-name editor opens.
	 */
	private TagNameDictionary tagEditorHelper;
	
	/**
	 * The four actions share this table; populatePopupMenu always shows insertAction, but
	 * editAction and deleteAction only when unlocked and rows are selected.
	 */
	private CutAction editAction = new CutAction(this);
	private PasteAction deleteAction = new PasteAction(this);
	private CopyAction insertAction = new CopyAction(this);
	private InsertRowsAction insertRowsAction = new InsertRowsAction(this);
	/**
	 * Links the tag-name combo box to this table; cleanUp releases it.
	 */
	private CellBinding tagEditorListener;
	
	// Main data table model
	private SortableTableModel sortModel;
	
	public static final Color BG_COLOR = DataViewRow.colorGreen;
	public static final Color FG_COLOR = DataViewRow.colorPrimary;
	
	private BalloonTip balloonTip = null;
	private BalloonShape balloonShape = new RoundedRectangularBalloonShape();
	/**
	 * Kept only so the tag monitor can get and set it; nothing here starts or stops it.
	 */
	private Timer timer;
    /**
     * Backs isActive and setActive; nothing else in this class reads it.
     */
    private boolean sortingEnabled;
	
	/**
	 * The model must be a DataViewTagTableModel, because both the comparator and the listener
	 * registration cast it to that type.
	 */
	public DataViewTagTable(TableModel model) {
		super(new SortableTableModel(model) {
			
			@Override
	    	public int compare(int row1, int row2, int columnIndex)
	    	{
	    		int result;
	    		
	    		// Empty rows come back as null from getRowAtView and are handled before any
	    		// column-specific comparison.
	    		DataViewRow r1 = ((DataViewTagTableModel) model).getRowAtView(row1);
	    		DataViewRow r2 = ((DataViewTagTableModel) model).getRowAtView(row2);
	    		
	    		// A filled row compares before an empty one while the column is ascending (-1 when
	    		// only r2 is null) and after it while descending, so the handling of empty rows
	    		// follows the sort direction.
	    		if(r1 == null && r2 == null)
	    			result = 0;
	    		else if(r2 == null)
	    			result = isColumnAscending(columnIndex) ? -1 : 1;
	    		else if(r1 == null)
	    			result = isColumnAscending(columnIndex) ? 1 : -1;
	    		else if (columnIndex == Column.ViewAs.ordinal()) {	    				    		
	    			// A missing display format compares as the empty string, so such rows sort
	    			// before every named format in ascending order.
	    			String format1 = r1.getCurnDisplayFormat() == null ? "" : r1.getCurnDisplayFormat().toString();
	    			String format2 = r2.getCurnDisplayFormat() == null ? "" : r2.getCurnDisplayFormat().toString();
	    			result = format1.compareTo(format2); 
	    		}
	    		else if(columnIndex == Column.Edit.ordinal()) {
	    			// Numbers are compared by their double value; any pair that is not two Numbers,
	    			// such as an array or structure row with no edit value, falls back to the default
	    			// comparison.
	    			AdcDataType e1 = r1.getEditValue(), e2 = r2.getEditValue();
	    			Object o1 = e1 == null ? null : e1.getValue();
	    			Object o2 = e2 == null ? null : e2.getValue();
	    	    		
	    			result = ((o1 instanceof Number && o2 instanceof Number)
	    					? Double.compare(((Number) o1).doubleValue(), ((Number) o2).doubleValue())
	    							: super.compare(row1, row2, columnIndex));
	    		}
	    		else if(columnIndex == Column.ModBus.ordinal()) {
	    			// A null start address fails the instanceof test and falls back to the default
	    			// comparison rather than throwing.
	    			Integer o1 = r1.getModbusStartAddr();
	    			Integer o2 = r2.getModbusStartAddr();
	    				    			
	    			result = ((o1 instanceof Number && o2 instanceof Number)
	    					? o1.compareTo(o2)
	    							: super.compare(row1, row2, columnIndex));
	    		}
	    		else
	    			result = super.compare(row1, row2, columnIndex);
	    		
	            return result;	            		
	        }
	    	
			@Override
	    	public boolean isColumnSortable(int column) {
	    		// The Value column can never be sorted, whatever the parent model allows.
	    		return column != Column.Value.ordinal() && super.isColumnSortable(column);
	    	}
		});

		((DataViewTagTableModel) model).addPropertyChangeListener(DataViewTagTableModel.TAG_EDITED_PROPERTY, this);
		
		ExpandedTipUtils.install(this);
		// getModel returns the SortableTableModel passed to super, which becomes the sort model;
		// auto-resort re-sorts it when its data changes.
		sortModel = (SortableTableModel) getModel();
	    sortModel.setAlwaysUseComparators(true);
		sortModel.setAutoResort(true);
	    setModel(sortModel);
		
		setRowSelectionAllowed(true);
		getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		setAlwaysRequestFocusForEditor(true);
		// IO placeholder tags are not offered in the tag name editor
		tagEditor.setBindingFilter(new ParameterTagFilter() {
			
			@Override
			public boolean accept(Object value) {
				// Values that are not AdcTag always pass the filter.
				return !(value instanceof AdcTag) || !((AdcTag) value).isIOPlaceholder();
			}
		});
		
		// These maps belong to the combo box's text field, so the Enter bindings below apply while
		// a tag name is being typed.
		InputMap editTask = ((JTextField) tagEditor.getEditor().getEditorComponent()).getInputMap();
		ActionMap actionMap = ((JTextField) tagEditor.getEditor().getEditorComponent()).getActionMap();
		
		bindAction(UndoAction.getInstance());
		bindAction(RedoAction.getInstance());
		bindAction(FindReplaceAction.getInstance());
		
		EnterKeyAction enterAction = new EnterKeyAction(this);
		// Enter moves editing forward and Shift+Enter backward; the flag passed to the second
		// EnterKeyAction selects the backward direction.
		editTask.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "editNextAction");
		actionMap.put("editNextAction", enterAction);
		
		EnterKeyAction prevAction = new EnterKeyAction(this, true);
		editTask.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK), "editPrevAction");
		actionMap.put("editPrevAction", prevAction);
		tagEditorListener = new CellBinding(tagEditor, this);
		
		// Add insert rows 'shortcuts'
		InputMap im = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap am = getActionMap();
		// Ctrl+1 to Ctrl+9 each get their own action name, but all nine map to the same
		// insertRowsAction instance.
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_1, InputEvent.CTRL_MASK), "insert1RowAction");
		am.put("insert1RowAction", insertRowsAction);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_2, InputEvent.CTRL_MASK), "insert2RowAction");
		am.put("insert2RowAction", insertRowsAction);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_3, InputEvent.CTRL_MASK), "insert3RowAction");
		am.put("insert3RowAction", insertRowsAction);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_4, InputEvent.CTRL_MASK), "insert4RowAction");
		am.put("insert4RowAction", insertRowsAction);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_5, InputEvent.CTRL_MASK), "insert5RowAction");
		am.put("insert5RowAction", insertRowsAction);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_6, InputEvent.CTRL_MASK), "insert6RowAction");
		am.put("insert6RowAction", insertRowsAction);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_7, InputEvent.CTRL_MASK), "insert7RowAction");
		am.put("insert7RowAction", insertRowsAction);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_8, InputEvent.CTRL_MASK), "insert8RowAction");
		am.put("insert8RowAction", insertRowsAction);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_9, InputEvent.CTRL_MASK), "insert9RowAction");
		am.put("insert9RowAction", insertRowsAction);
		
		// Reuses the global DeleteAction's accelerator but binds it in the focused-table input map
		// to a local action, so the key deletes rows of this table only.
		getInputMap().put((KeyStroke) DeleteAction.getInstance().getValue(Action.ACCELERATOR_KEY), "DVTableDelete");
		getActionMap().put("DVTableDelete", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				deleteSelectedRows();
			}
		});
		
		setTransferHandler(new DataViewRowTransferHandler(this));
		setComponentFactory(new RowChildTableFactory());
	}
	
	
	@Override
	protected void populatePopupMenu(JPopupMenu menu) {
		menu.add(insertAction);
		if (!locked) {
			if (getSelectedRowCount() > 0) {
				menu.add(editAction);
				menu.add(deleteAction);
				menu.add(DeleteAction.getInstance());
			}
		}
		menu.addSeparator();
		menu.add(insertRowsAction);
		
		super.populatePopupMenu(menu);
	}
	
	

	@Override
	public boolean getScrollableTracksViewportHeight() {
		// Stretches the table to the viewport only while its rows are shorter than the parent, so
		// a short table still fills the visible area; it needs a parent to be set.
		return getPreferredSize().height < getParent().getHeight();
	}

	
	/**
	 * Locking the model's tag names also changes deleteSelectedRows so that it removes only rows
	 * already marked as deleted.
	 */
	public void lockEditing() {
		locked = true;
		((DataViewTagTableModel) getTableModelImpl()).lockTagNames(); 
	}
	
	
	public boolean isLocked() {
		return locked;
	}
	
	
	
	
	/**
	 * Returns one-based row numbers of tags whose basic name matches. In discover mode every match
	 * gets its own map; otherwise one map holds every matching row under the last match. Example:
	 * tags [A, null, B] with both A and B matching give {A:[1]}, {B:[3]} in discover mode and
	 * {B:[1,3]} otherwise.
	 */
	public Vector<HashMap<AdcAbstractTag, Vector<Integer>>> searchForTag(String searchKey, Integer isChecked){
		Vector<HashMap<AdcAbstractTag, Vector<Integer>>> searchList = new Vector<>();
		HashMap<AdcAbstractTag, Vector<Integer>> hm = null;
		Vector<Integer> rowList = null;
		Boolean pq_checked = false;
		// A null mode leaves the non-discover path selected.
		if(isChecked != null) {
			pq_checked = (isChecked == TagSearchPanelBase.MODE_DISCOVER);
		}
		
		// Row numbers are reported 1-based
		int is_managed_by_outsideindex = 0;
		
		Vector<AdcAbstractTag> at = this.getTags_2();
		if (pq_checked) {
			// Every matching tag gets its own entry
			for(AdcAbstractTag a : at) {
				boolean fe0 = (a != null  && a != null);
				boolean fe1 = false;
				
				if(fe0) {
					fe1 = a.containsBasicTagName(searchKey, pq_checked);
				}
				
				if(fe1) {
					hm = new HashMap<>();
					rowList = new Vector<>();
					rowList.add(is_managed_by_outsideindex+1);
					hm.put(a, rowList);
					searchList.add(hm);
				}
				// The index advances for every entry, including nulls and non-matches, so the row
				// numbers follow positions in getTags_2.
				is_managed_by_outsideindex++;
			}
		} else {
			// All matching rows are collected under the last matching tag
			hm = new HashMap<>();
			rowList = new Vector<>();
			
			AdcAbstractTag iQisOutOfIndex = null;
			
			for(AdcAbstractTag a : at) {
				boolean fe0 = (a != null && a != null);
				boolean fe1 = false;
				
				if(fe0) {
					fe1 = a.containsBasicTagName(searchKey, pq_checked);
				}
				
				if(fe1) {
					iQisOutOfIndex = a;
					rowList.add(is_managed_by_outsideindex+1);
				}
				
				is_managed_by_outsideindex++;
			}
			// If nothing matched, the single map has a null key and an empty row list.
			hm.put(iQisOutOfIndex, rowList);
			
			searchList.add(hm);
		}
		
		return searchList;
	}
	
	
	
	/**
	 * aRow is one-based like the numbers from searchForTag; the zero-based mrow is used to
	 * collapse an expanded row first, while replaceTagName receives aRow unchanged.
	 */
	public boolean updateTagAt(int aRow, AdcAbstractTag atag, String targetName) {
		int mrow = aRow-1;
		if(isExpanded(mrow))
			collapseRow(mrow);
		return ((DataViewTagTableModel) getTableModelImpl()).replaceTagName(aRow, atag, targetName);
	}
	
	
	
	/**
	 * The row is used directly as a view index for scrolling and passed unchanged to the model's
	 * highlight; clearHighlightedRow clears that highlight.
	 */
	public void scrollToRow(Integer row) {
		this.scrollRectToVisible(getCellRect(row, 0, false));
		((DataViewTagTableModel) getTableModelImpl()).setHighlightedRow(row);
	}
	
	
	public void clearHighlightedRow() {
		((DataViewTagTableModel) getTableModelImpl()).clearHighlightedRow();
	}
	
	
	/**
	 * The action's ACCELERATOR_KEY and NAME must both be set; the name links the keystroke entry
	 * to the action entry.
	 */
	private void bindAction(Action action) {
		KeyStroke accelerator = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
		String actionName = (String) action.getValue(Action.NAME);
		
		getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(accelerator, actionName);
		getActionMap().put(actionName, action);
	}
	
	
	
	/**
	 * Editing is stopped first so a pending cell value is committed before the model is
	 * destructed; the transfer handler and editor binding are then let go.
	 */
	public void cleanUp() {
		if (isEditing()) {
			getCellEditor().stopCellEditing();
		}
		
		((DataViewTagTableModel) getTableModelImpl()).destruct();
		this.setTransferHandler(null);
		tagEditorListener.detach();
	}
	
	
	public Vector<AdcAbstractTag> getTags_2() {
		return ((DataViewTagTableModel) getTableModelImpl()).getTags();
	}
	
	
	private int getNumRows() {
		return ((DataViewTagTableModel) getTableModelImpl()).getNumRows();
	}
	
	
	
	/**
	 * Despite the parameter name, collectEdits passes a model index obtained from getActualRowAt.
	 */
	private DataViewRow getDataRow(int iView) {
		return ((DataViewTagTableModel) getTableModelImpl()).getRowAtView(iView);
	}
	
	
	@Override
	public void propertyChange(PropertyChangeEvent pce) {
		// The event's new value is taken as the edited tag's name string.
		refreshTag((String) pce.getNewValue(), false);
	}
	
	@Override
	public void tableChanged(TableModelEvent event) {
		super.tableChanged(event);
		
		// A TagRowsEvent may arrive wrapped by the sortable model; the condition unwraps the
		// CompoundTableModelEvent and reassigns event to the original before the cast below.
		if (event instanceof DataViewTagTableModel.TagRowsEvent
				|| (event instanceof CompoundTableModelEvent
						&& (event = ((CompoundTableModelEvent) event).getOriginalEvent()) instanceof DataViewTagTableModel.TagRowsEvent)){
			
			DataViewTagTableModel.TagRowsEvent rowEvent = (DataViewTagTableModel.TagRowsEvent) event;
			int type = rowEvent.getType();
			int startRow = rowEvent.getFirstRow();
			// Bounds are inclusive, so first row 4 and last row 6 give 3 rows.
			int numRows = rowEvent.getLastRow() - startRow + 1;
			RowChildTableFactory childTableFactory = getChildTableFactory();
			
			// Inserts shift child tables down, deletes shift them up and updates collapse the
			// expanded rows in the range.
			if (type == TableModelEvent.INSERT)
				childTableFactory.insertRows(startRow, numRows);
			else if (type == TableModelEvent.DELETE)
				childTableFactory.removeRows(startRow, numRows);
			else if (type == TableModelEvent.UPDATE)
				childTableFactory.collapseRows(startRow, numRows);
			
			refreshRowLayout();
		}
	}

	/**
	 * Lays the rows and their child tables out again after rows moved, and has the tags then in
	 * view monitored, half a timer's delay later, as after a scroll.
	 */
	private void refreshRowLayout() {
		revalidate();
		repaint();
		activateAndRestart();
	}
	

	@Override
	public void refreshRow(int row) {
		// The model decides whether the row may be redrawn, using the model index of the given
		// view row.
		if (((DataViewTagTableModel) getTableModelImpl()).isRowUpdateAllowed(getActualRowAt(row)))
			super.refreshRow(row);
	}
	
	
	
	/**
	 * row is a model index; marking the model modified follows every placed tag.
	 */
	private void insertTagAt(AdcAbstractTag atag, int row) {
		DataViewTagTableModel model = (DataViewTagTableModel) getTableModelImpl();
		model.setTagAt(atag, row);
		model.markModified();
	}
	
	
	
	/**
	 * Fills from the first empty row onward with AdcTag, AdcArrayTag and AdcBitOfWordTag values
	 * only, skipping tags already in the table; the first empty row is found again for each tag
	 * placed, and one empty row is added at the end when there is none.
	 */
	public void addTags(Vector<AdcAbstractTag> tags) {
		if (isEditing())
			getCellEditor().stopCellEditing();
		
		if(tags.size() > 0){
			for (AdcAbstractTag atag : tags) {
				if (atag instanceof AdcTag || atag instanceof AdcArrayTag || atag instanceof AdcBitOfWordTag)
					if (atag != null && !this.getTags_2().contains(atag)) {
						int row = findFirstEmptyRow();
						if (row >= getNumRows())
							((DataViewTagTableModel) getTableModelImpl()).insertEmptyRows(row, 1);
						insertTagAt(atag, row);
					}
			}
		}
	}
	
	

	/**
	 * Unlike addTags, any tag type is accepted, and the first empty row is found again for each
	 * tag. When there is none, one empty row is added at the end: with 3 filled rows,
	 * findFirstEmptyRow returns 3, 3-1 < 3 holds, and a row is inserted at 3.
	 */
	public void appendTags(Vector<AdcAbstractTag> tags) {
		if (isEditing()) {
			getCellEditor().stopCellEditing();
        }
	
		DataViewTagTableModel model = (DataViewTagTableModel) getTableModelImpl();
		int emptyRow;
		
        if(tags.size()>0){
        	for (AdcAbstractTag atag : tags) {
        		emptyRow = findFirstEmptyRow();
        		
        		if (getNumRows()-1 < emptyRow)
        			model.insertEmptyRows(emptyRow, 1);
        		
        		if (atag != null && !this.getTags_2().contains(atag) &&
        				model.getRowAtView(emptyRow) == null) {
        			insertTagAt(atag, emptyRow);
        		}
        		
        		emptyRow++;
        	}
        }
    }
	
	
	/**
	 * Returns getNumRows() when every row holds a tag, so callers must check the result against
	 * the row count before using it as an existing row.
	 */
	private int findFirstEmptyRow() {
		int lastRow = getNumRows();
		int row = 0;
		
		while (row < lastRow &&
				this.getTags_2().get(row) != null) {
			row++;
		}
		return row;
	}
	
	
	
	public void deleteTag(AdcAbstractTag atag) {
		((DataViewTagTableModel) getTableModelImpl()).removeTag(atag);
	}
	
	
	
	public void clearRow(int row) {
		((DataViewTagTableModel) getTableModelImpl()).clearRowAt(getActualRowAt(row));
	}
	
	
	
	/**
	 * A null row still moves the selection to r without changing the model.
	 */
	public void setRow(DataViewRow row, int r) {
		if (row != null) {
			DataViewTagTableModel model = (DataViewTagTableModel) getTableModelImpl();
			
			if (model.hasChild(r))
				collapseRow(r);
			
			model.setRowAt(row, getActualRowAt(r));
		}
		setRowSelectionInterval(r, r);
	}
	
	
	
	/**
	 * View indices are turned into model indices and sorted ascending before the model moves them
	 * to the model index of toRow.
	 */
	public void setRowsSorted(int toRow, int[] rows) {
		DataViewTagTableModel model = (DataViewTagTableModel) getTableModelImpl();
		int[] actualSourceRows = IntStream.of(rows)
				.map(r -> { return getActualRowAt(r); })
				.sorted().toArray();
		
		model.moveRows(getActualRowAt(toRow), actualSourceRows);
	}
	
	
	
	
	/**
	 * The anchor is the model index of the first selected row, or 0 with no selection; inserting
	 * after adds one. Example: view row 2 mapping to model row 5 with addBefore false inserts at
	 * 6; with no selection it inserts at 1.
	 */
	protected void insertRows(boolean addBefore, int numRows) {
		if (isEditing())
			getCellEditor().stopCellEditing();
		
		int anchorRow = 0;
		int[] selRows = getSelectedRows();
		if (selRows.length > 0)
			anchorRow = getActualRowAt(selRows[0]);
		
		DataViewTagTableModel dataModel = (DataViewTagTableModel) getTableModelImpl();
		
		if (!addBefore)
			anchorRow ++;
		
		dataModel.insertEmptyRows(anchorRow, numRows);
		
		// Re-sorting places the new empty rows in view order before the selection is put back.
		sortModel.resort();
		restoreSelection(selRows);
	}
	
	
	/**
	 * Reset user edited values of selected rows and update the child tables
	 */
	public void updateRows() {
		DataViewTagTableModel model = (DataViewTagTableModel) getTableModelImpl();
		int[] rowsToUpdate = getSelectedRows();
		
		DataViewRow dataRow;
		for (int i=0; i<rowsToUpdate.length; i++) {
			dataRow = model.getRowAtView(getActualRowAt(rowsToUpdate[i]));
			// Array and structure rows keep their values here; their elements are reset through
			// the child tables below.
			if (dataRow != null && !dataRow.isArray() && !dataRow.isStructure()) {
				dataRow.resetEditValue();
				dataRow.clearEdited();
			}
		}
		
		int numRows = getRowCount();
		
		// Every view row is checked, not only selected ones, so all expanded child tables drop
		// their edits.
		for (int i=0; i<numRows; i++) {
			DataViewTable childTable  = getChildTableFactory().getRowGroup(i);
			
			if (childTable != null) {
				childTable.resetSelectedValues();
			}
		}

	}
	
	
	
	/**
	 * Find all of the edits in the table and store them in the provided HashMap.
	 * @param user_edits - tags mapped to values that the user entered in the table
	 * @param forcedValues - map populated with tags and whether or not they were force written 
	 */
	public void collectEdits(HashMap<AdcAbstractTag, AdcDataType> user_edits, HashMap<AdcAbstractTag, Boolean> forcedValues) {
		// Stopping the editor first commits a value still being typed, so it is included in the
		// collected edits.
		if (isEditing()) {
			getCellEditor().stopCellEditing();
		}
		
		BaseDataTable.BaseTableModelImpl baseModel = this.getTableModelImpl();		
		
		int columnIndexForStoringValues = Column.Edit.ordinal();
		AdcAbstractTag tag;
		DataViewRow dataRow;
		
		int selectedRow_Actual;
		
		int[] selectedRows = getSelectedRows();
		for (int selectedRow : selectedRows) {
			selectedRow_Actual = getActualRowAt(selectedRow);
			dataRow = getDataRow(selectedRow_Actual);
			tag = (dataRow != null) ? dataRow.getTag() : null;
			
			// Rows without a tag, or whose Edit cell is not editable, are skipped entirely,
			// including their Force value.
			if (tag != null && baseModel.isCellEditable(selectedRow_Actual, columnIndexForStoringValues)) {
				user_edits.put(tag, (AdcDataType) baseModel.getValueAt(selectedRow_Actual, columnIndexForStoringValues));
				// The edited flag is cleared and the cell update fired so the row is no longer
				// drawn as edited once its value has been collected.
				dataRow.clearEdited();
				baseModel.fireTableCellUpdated(selectedRow_Actual, columnIndexForStoringValues);
				
				int forceColumnIndex = Column.Force.ordinal();
				if (baseModel.isCellEditable(selectedRow_Actual, forceColumnIndex)) {
					forcedValues.put(tag, (Boolean) baseModel.getValueAt(selectedRow_Actual, forceColumnIndex));
				}
			}
		}
		
		// Child tables of expanded rows add their own edits into the same two maps.
		Iterator stackIterator = getChildTableFactory().childTableIterator();
		while (stackIterator.hasNext())
			((DataViewTable) stackIterator.next()).collectEditedValues(user_edits, forcedValues);
	}
	
	
	public void deleteSelectedRows() {
		if (isEditing())
			getCellEditor().stopCellEditing();
		
		int actual;
		int[] selRows;
		selRows = getSelectedRows();
		
		DataViewTagTableModel model = (DataViewTagTableModel) getTableModelImpl();
		
		for (int i=selRows.length-1; i>=0; i--) { //delete bottom-up so removals don't shift the remaining selected rows
			actual = getActualRowAt(selRows[i]);
						
			// Unlocked: any selected row is removed, with its child table collapsed first so
			// RowChildTableFactory no longer holds it for a row that is gone.
			if (!((DataViewTagTableModel) this.getTableModelImpl()).isTagNameLocked()) {
				if (getChildTableFactory().getRowGroup(selRows[i]) != null) {
					collapseRow(selRows[i]);
				}
				
				model.removeRowAt(actual);
			}
			else {
				// Locked tables only remove rows already marked as deleted
				if (((DataViewTagTableModel) this.getTableModelImpl()).isTagNameLocked()
						&& ((DataViewTagTableModel) this.getTableModelImpl()).getRowAtView(actual) != null
						&& ((DataViewTagTableModel) this.getTableModelImpl()).getRowAtView(actual).isDeleted()) {
					if (getChildTableFactory().getRowGroup(selRows[i]) != null) {
						collapseRow(selRows[i]);
					}
					
					model.removeRowAt(actual);
				}
			}
		}
		
		restoreSelection(selRows);
	}
	

	/**
	 * Reselects the first old index if it still exists, otherwise the last row; an empty table
	 * gets no selection. Example: old selection [5] with 5 rows left selects row 4.
	 */
	private void restoreSelection(int[] oldSelection) {
		if (getRowCount() > 0) {
			if (oldSelection.length > 0 && oldSelection[0] < getRowCount())
				setRowSelectionInterval(oldSelection[0], oldSelection[0]);
			else
				setRowSelectionInterval(getRowCount()-1, getRowCount()-1);
		}
	}
	

	/**
	 * These four setters only forward highlight settings and colors to the model.
	 */
	public void setForced(Boolean value) {
		((DataViewTagTableModel) getTableModelImpl()).setHighlightTrueValues(value);
	}
	
	public void setHighlightColor(Color color) {
		((DataViewTagTableModel) getTableModelImpl()).setHighlightColor(color);
	}
	
	public void setEditBackground(Color color) {
		((DataViewTagTableModel) getTableModelImpl()).setDeletedColor(color);
	}
	
	public void setErrorBackground(Color color) {
		((DataViewTagTableModel) getTableModelImpl()).setDirtyColor(color);
	}
	

	@Override
	public void selectAll() {
		BaseDataTable childTable;
		Iterator iterator;
		
		// With nothing selected here, select-all goes to the first child table holding a
		// selection, and no more than one child is affected.
		if (getSelectedRows().length == 0) {
			// Nothing selected here: delegate to the first child table that has a selection
			iterator = getChildTableFactory().childTableIterator();
			while (iterator.hasNext()) {
				childTable = (BaseDataTable) iterator.next();
				if (childTable.getSelectedRows().length > 0) {
					childTable.selectAll();
					break;
				}
			}
		}
		else {
			// Selects only rows that hold a tag, passing the model index of each view row to
			// getTagAt; the running edit is cancelled, not committed.
			clearSelection();
			
			if (isEditing())
				getCellEditor().cancelCellEditing();

			int numRows = getRowCount();
			
			for (int i=0; i<numRows; i++) {
				if (((DataViewTagTableModel) getTableModelImpl()).getTagAt(getActualRowAt(i)) != null)
					addRowSelectionInterval(i, i);
			}
		}
	}
	
	
	

	
	@Override
	public void initColumns() {
		super.initColumns();
		
		// Configure the "Force" column so that it contains only CheckBoxes
		configureColumn(Column.Force, new CheckBoxCellRenderer(), new CheckBoxCellEditor()); 
		new ColumnRendererWrapper(Column.Force.ordinal(), this);
		
		// Configure the "Edit" column
		configureColumn(Column.Edit, new EditValueCellRenderer(), null);
		
		int col_Actual = Column.Edit.ordinal();
		int pq = convertColumnIndexToView(col_Actual);
		// The type-aware renderer and editor are built only when the Edit column is present in the
		// view; editing then starts on a single click.
		if (pq >= 0) {
			TypeAwareCellRenderer typeRenderer = new TypeAwareCellRenderer(Column.Edit.ordinal(), this);
			TypeDispatchingCellEditor typeEditor = new TypeDispatchingCellEditor(Column.Edit.ordinal(), this);
			typeEditor.setMinClickCount(1);
		}
		int valueColumn = convertColumnIndexToView(Column.Value.ordinal());
		if (valueColumn >= 0) {
			new LockedCellRenderer(valueColumn);
		}
		
		// Configure the ModBus column
		configureColumn(Column.ModBus, new ModbusCellRenderer(), null);

		tagEditor = new ComboBoxBase();
		configureColumn(Column.Tagname, null,
				new DefaultCellEditor(tagEditor) {
				{
					// Tag names start editing on a double click, unlike the Edit column.
					setClickCountToStart(2);
				}
				
				@Override
				public Component getTableCellEditorComponent(JTable table,
						Object value, boolean isSelected, int row, int column) {
					// The view row is turned into a model row before the base editor uses it.
					row = getActualRowAt(row);
					ComboBoxBase cell = (ComboBoxBase) super.getTableCellEditorComponent(table,
							value, isSelected, row, column);
					// The dictionary is swapped between beginUpdate and endUpdate, and is fetched
					// fresh each time editing starts so the combo box offers the current project's
					// tag names.
					cell.beginUpdate();
					tagEditorHelper = ProjectManager.getTagnameDictionary();
					cell.setDictionary(tagEditorHelper);
					cell.endUpdate();
					return cell;
				}
			}
		);
		setComboBoxEditor(Column.ViewAs);
		new ColumnRendererWrapper(Column.ViewAs.ordinal(),
				this);
	}
	
	
	
	public List<AdcAbstractTag> getAllTags() {
		return getChildTableFactory().getAllTags();
	}
	
	
	public RowChildTableFactory getChildTableFactory() {		
		return (RowChildTableFactory) super.getTableFactory();
	}
	
	
	
	
	/**
	 * Keeps the child tables of expanded rows and moves them along
	 * as rows are inserted or removed.
	 */
	public class RowChildTableFactory extends BaseDataTable.ChildTableFactory {
		
		private RowChildTableFactory() {
			bindSelectionGroup(new ListSelectionModelGroup());
		}
		

		/**
		 * Child tables are stored by model row, so the view row is converted before lookup.
		 */
		public DataViewTable getRowGroup(int row) {
			return (DataViewTable) getChildTable(getActualRowAt(row));
		}
		
		
		/**
		 * Rows come in as model indices and are turned into view rows for collapseRow.
		 */
		private void collapseRows(int row, int numRows) {
			IntStream.range(row, row+numRows).forEach(r ->
				collapseRow(getViewRow(r)));
		}
		
		
		// Keep child tables attached to their rows as rows are deleted
		private void removeRows(int startRow, int numRows) {
			// Child tables below the deleted range move up by numRows. Children are removed
			// first so re-added entries cannot
			// clash with keys still waiting to move.
			Map<Integer, DataViewTable> replacements = childIndexes().stream()
					.filter(o -> o >= startRow + numRows)
					.collect(Collectors.toMap(o -> o,
							o -> (DataViewTable) getChildTable(o)));
			replacements.keySet().forEach(i -> removeChildTable(i));
			replacements.forEach((k, v) -> putChildTable(k - numRows, v));
		}
		
		
		// Keep child tables attached to their rows as rows are inserted
		private void insertRows(int startRow, int numRows) {
			// Child tables at or after startRow move down by numRows. Example: a child at row 4
			// with 3 rows inserted at row 2 moves to row 7.
			Map<Integer, DataViewTable> replacements = childIndexes().stream()
					.filter(o -> o >= startRow)
					.collect(Collectors.toMap(o -> o, o -> (DataViewTable) getChildTable(o)));
			replacements.keySet().forEach(i -> removeChildTable(i));
			replacements.forEach((k, v) -> putChildTable(k+numRows, v));
		}
	} 
	
	
	@Override
	public TableTagMonitor.TableTagSource getTagSource() {
		return getChildTableFactory();
	}
	
	
	@Override
	public Timer getTimer() {
		return this.timer;
	}
	
	
	@Override
	public void setTimer(Timer timer) {
		this.timer =  timer;
	}
	
	
	@Override
	public boolean isActive() {
		return this.sortingEnabled;
	}
	
	
	@Override
	public void setActive(boolean isActive) {
		this.sortingEnabled = isActive;
	}
	
	
	@Override
	public void refreshTags() {
		repaint();
	} 
	
	@Override
	public BaseDataTable.ChildTableFactory getTableFactory() {
		return getChildTableFactory();
	}
	
}
