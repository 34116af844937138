/*
 * The tabbed pane of the data view: one DataViewTable per tab, and the operations the data view
 * panel applies to the selected tab or to all tabs (adding tags, edits, forces, filtering,
 * searching, colours, monitoring). A value typed into a row's edit cell is written to the PLC,
 * through the force entries when the row's tag is forceable. Each tab keeps the tag names it held
 * before each change, for undo and redo.
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

import com.renlalio.apps.pac.desktop.dataview2panel.table.DataViewRow;
import com.renlalio.apps.pac.desktop.dataview2panel.table.DataViewTagTable;
import com.renlalio.apps.pac.desktop.dataview2panel.table.DataViewTagTableModel;
import com.renlalio.apps.pac.desktop.dataview2panel.table.DataViewRowTransferHandler;
import com.renlalio.apps.pac.desktop.dataview2panel.table.TableTagMonitor;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcTagList;

import java.awt.Color;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.Timer;
import javax.swing.TransferHandler;

import unnamed.LegendManager;
import unnamed.PlcManager;
import unnamed.PropertyChangeRegistry;
import unnamed.TagMonitorFacade;

public class DataViewTabs extends JTabbedPane implements TableTagMonitor.MonitorHolder, PropertyChangeListener
{
	/** Title of the tab loaded without a name. */
	static final String FORCEABLE_TAGS = "Forceable Tags";

	private final LegendManager legendManager;
	private final Map<DataViewTable, TabHistory> histories = new IdentityHashMap<DataViewTable, TabHistory>();
	private Timer timer;
	private String searchText = "";

	public DataViewTabs(LegendManager legendManager)
	{
		this.legendManager = legendManager;
		PropertyChangeRegistry.addListener(DataViewRow.class, "prop.row.edited", this);
		// The tab chosen is the one whose rows in view are monitored from then on.
		addChangeListener(event -> restart2());
	}

	/**
	 * The listener of the selected tab's table, or null without tabs.
	 */
	@Override
	public TableTagMonitor.TagMonitorListener getListener()
	{
		DataViewTable selected = (DataViewTable) getSelectedComponent();
		return (selected == null) ? null : selected.getTable();
	}

	/**
	 * Keeps the refresh timer for the tables of the tabs loaded later.
	 */
	@Override
	public void setTimer(Timer timer)
	{
		this.timer = timer;
		getTables().forEach(table -> table.getTable().setTimer(timer));
	}

	/**
	 * The tables of all tabs, in tab order.
	 */
	public List<DataViewTable> getTables()
	{
		List<DataViewTable> tables = new ArrayList<DataViewTable>();
		for (int i = 0; i < getTabCount(); i++) {
			tables.add((DataViewTable) getComponentAt(i));
		}
		return tables;
	}

	/**
	 * The tab titles, in tab order.
	 */
	public List<String> getTabNames()
	{
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < getTabCount(); i++) {
			names.add(getTitleAt(i));
		}
		return names;
	}

	/**
	 * Adds a tab with the rows (padded with empty rows to the table's initial size); a null name
	 * gives the forceable tags tab.
	 */
	public void loadTab(String tabName, Vector<DataViewRow> rows)
	{
		DataViewTable table = new DataViewTable();
		Vector<DataViewRow> padded = new Vector<DataViewRow>(rows);
		padded.setSize(Math.max(padded.size(), DataViewTagTableModel.initialRowCount));
		model(table).setRows(padded);
		table.getTable().setTimer(timer);
		histories.put(table, new TabHistory(table));
		addTab((tabName == null) ? FORCEABLE_TAGS : tabName, table);
		setSelectedComponent(table);
	}

	/**
	 * Adds a new tab named tabName holding the tags.
	 */
	public void addTags(String tabName, Vector<AdcAbstractTag> tags)
	{
		loadTab(tabName, new Vector<DataViewRow>());
		selectedTable().addTags(tags);
	}

	/**
	 * Appends the tags to the tab named tabName and shows that tab.
	 */
	public void addTagsToTab(String tabName, Vector<AdcAbstractTag> tags)
	{
		int index = indexOfTab(tabName);
		if (index >= 0) {
			setSelectedIndex(index);
			selectedTable().appendTags(tags);
		}
	}

	/**
	 * Redraws every tab after its rows were replaced; the replaced rows start a new history.
	 */
	public void refreshTabs()
	{
		getTables().forEach(table -> {
			model(table).fireTableDataChanged();
			histories.get(table).reset();
		});
		revalidate();
		repaint();
	}

	/**
	 * Shows the current values of the tags in every tab's table.
	 */
	public void refreshTags()
	{
		getTables().forEach(table -> table.getTable().refreshTags());
	}

	/**
	 * Redraws the rows of every tab after their tags changed.
	 */
	public void refreshRows()
	{
		getTables().forEach(table -> model(table).fireTableRowsUpdated(0, model(table).getRowCount() - 1));
	}

	/**
	 * Lays out and redraws the tabs with the current values of their tags.
	 */
	public void refreshView()
	{
		refreshTags();
		revalidate();
		repaint();
	}

	/**
	 * Stops monitoring and removes every tab, as when the project closes.
	 */
	public void reset()
	{
		TableTagMonitor.getInstance().removeTags(Collections.singletonList(this));
		getTables().forEach(table -> table.getTable().cleanUp());
		histories.clear();
		removeAll();
		searchText = "";
	}

	/**
	 * Monitors the selected tab while the tag view is shown, and stops while it is hidden.
	 */
	public void updateVisibility()
	{
		if (isShowing()) {
			restart2();
		} else {
			TableTagMonitor.getInstance().removeTags(Collections.singletonList(this));
		}
	}

	/**
	 * Has the rows the selected tab shows monitored again.
	 */
	public void startMonitoring()
	{
		restart2();
	}

	public void copySelection()
	{
		DataViewTagTable table = selectedTable();
		if (table != null) {
			((DataViewRowTransferHandler) table.getTransferHandler()).exportToClipboard(table,
					Toolkit.getDefaultToolkit().getSystemClipboard(), TransferHandler.COPY);
		}
	}

	public void selectAll()
	{
		if (selectedTable() != null) {
			selectedTable().selectAll();
		}
	}

	/**
	 * Takes back the values typed into the selected rows.
	 */
	public void removeSelected()
	{
		if (selectedTable() != null) {
			selectedTable().updateRows();
		}
	}

	public void deleteSelectedRows()
	{
		if (selectedTable() != null) {
			selectedTable().deleteSelectedRows();
		}
	}

	/**
	 * Turns off the forces of the project's force entries on the PLC and clears the forced marks.
	 */
	public void clearForces()
	{
		new Thread(new ForceTagUpdater()).start();
		getTables().forEach(table -> table.getTable().clearForced());
		repaint();
	}

	public void undoEdit()
	{
		if (getSelectedComponent() != null) {
			histories.get(getSelectedComponent()).undo();
		}
	}

	public void redoEdit()
	{
		if (getSelectedComponent() != null) {
			histories.get(getSelectedComponent()).redo();
		}
	}

	/**
	 * Asks for a part of a tag name and selects the rows of the selected tab whose tags hold it.
	 */
	public void applyFilter()
	{
		DataViewTagTable table = selectedTable();
		String text = (table == null) ? null : JOptionPane.showInputDialog(this, "Tag name contains:", searchText);
		if (text == null) {
			return;
		}
		searchText = text.trim();
		table.clearSelection();
		Vector<AdcAbstractTag> tags = table.getTags_2();
		for (int row = 0; row < tags.size(); row++) {
			AdcAbstractTag tag = tags.get(row);
			if (tag != null && tag.getTagName().toUpperCase().contains(searchText.toUpperCase())) {
				int viewRow = table.getViewRow(row);
				table.addRowSelectionInterval(viewRow, viewRow);
			}
		}
	}

	/**
	 * Asks for a tag name and shows the first row of any tab that holds it.
	 */
	public void search()
	{
		String text = JOptionPane.showInputDialog(this, "Tag name:", searchText);
		if (text == null) {
			return;
		}
		searchText = text.trim();
		Vector<TagSearchResult> found = searchForTag(searchText, null);
		if (found.isEmpty()) {
			JOptionPane.showMessageDialog(this, "No tab shows " + searchText + ".");
		} else {
			updateRowState(found.get(0).getTableIndex(), found.get(0).getRows().get(0));
		}
	}

	public void applyBooleanOption(Boolean value)
	{
		getTables().forEach(table -> table.getTable().setForced(value));
		repaint();
	}

	public void expandAll()
	{
		if (selectedTable() != null) {
			selectedTable().expandAllRows();
		}
	}

	public void collapseAll()
	{
		if (selectedTable() != null) {
			selectedTable().collapseAllRows();
		}
	}

	public void setForcedColor(Color color)
	{
		getTables().forEach(table -> table.getTable().setErrorBackground(color));
		repaint();
	}

	public void setEditedColor(Color color)
	{
		getTables().forEach(table -> table.getTable().setHighlightColor(color));
		repaint();
	}

	public void setMonitorColor(Color color)
	{
		getTables().forEach(table -> table.getTable().setEditBackground(color));
		repaint();
	}

	/**
	 * The tag name last searched or filtered for.
	 */
	public String getSearchText()
	{
		return searchText;
	}

	/**
	 * The tags of every tab whose names hold filter, with their one-based rows; mode is the
	 * search panel's mode (discover gives one result a tag).
	 */
	public Vector<TagSearchResult> searchForTag(String filter, Integer mode)
	{
		Vector<TagSearchResult> results = new Vector<TagSearchResult>();
		List<DataViewTable> tables = getTables();
		for (int i = 0; i < tables.size(); i++) {
			for (Map<AdcAbstractTag, Vector<Integer>> found : tables.get(i).getTable().searchForTag(filter, mode)) {
				for (Map.Entry<AdcAbstractTag, Vector<Integer>> entry : found.entrySet()) {
					if (entry.getKey() != null) {
						TagSearchResult result = new TagSearchResult(entry.getKey(), getTitleAt(i), i);
						entry.getValue().forEach(result::add);
						results.add(result);
					}
				}
			}
		}
		return results;
	}

	/**
	 * Shows tab tableIndex with its one-based row brought into view and marked.
	 */
	public void updateRowState(int tableIndex, Integer row)
	{
		setSelectedIndex(tableIndex);
		DataViewTagTable table = selectedTable();
		table.clearHighlightedRow();
		table.scrollToRow(row);
		table.repaint();
	}

	/**
	 * Puts the tag named value in the one-based row of tab rowIndex in place of tag.
	 */
	public boolean applyTagEdit(int rowIndex, int columnIndex, AdcAbstractTag tag, String value)
	{
		return ((DataViewTable) getComponentAt(rowIndex)).getTable().updateTagAt(columnIndex, tag, value);
	}

	/**
	 * A value typed into an edit cell: written to the PLC, through its force entry when the row's
	 * tag is forced.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event)
	{
		Object[] edit = (Object[]) event.getNewValue();
		AdcAbstractTag tag = (AdcAbstractTag) edit[0];
		if (!unnamed.OnlineState.isOnline()) {
			return;
		}
		if (Boolean.TRUE.equals(edit[2])) {
			Map<AdcAbstractTag, AdcDataType> values = new HashMap<AdcAbstractTag, AdcDataType>();
			Map<AdcAbstractTag, Boolean> enables = new HashMap<AdcAbstractTag, Boolean>();
			values.put(tag, (AdcDataType) edit[1]);
			enables.put(tag, (Boolean) edit[2]);
			new Thread(new ForceUpdateTask(values, enables, ForceUpdateTask.readBack(values.keySet()))).start();
		} else {
			new TagMonitorFacade().writeTags(PlcManager.getProjectLink(), new AdcTagList(Collections.singletonList(tag)));
		}
	}

	private DataViewTagTable selectedTable()
	{
		DataViewTable selected = (DataViewTable) getSelectedComponent();
		return (selected == null) ? null : selected.getTable();
	}

	private static DataViewTagTableModel model(DataViewTable table)
	{
		return (DataViewTagTableModel) table.getTable().getTableModelImpl();
	}

	/**
	 * The tag names a tab held before each change of them, and those undone since.
	 */
	private static class TabHistory
	{
		private final DataViewTable table;
		private final Deque<Vector<String>> undone = new ArrayDeque<Vector<String>>();
		private final Deque<Vector<String>> redone = new ArrayDeque<Vector<String>>();
		private Vector<String> current;
		private boolean restoring;

		TabHistory(DataViewTable table)
		{
			this.table = table;
			current = names();
			model(table).addTableModelListener(event -> changed());
		}

		void reset()
		{
			undone.clear();
			redone.clear();
			current = names();
		}

		private void changed()
		{
			Vector<String> names = names();
			if (!restoring && !names.equals(current)) {
				undone.push(current);
				redone.clear();
				current = names;
			}
		}

		void undo()
		{
			move(undone, redone);
		}

		void redo()
		{
			move(redone, undone);
		}

		private void move(Deque<Vector<String>> from, Deque<Vector<String>> to)
		{
			if (from.isEmpty()) {
				return;
			}
			to.push(current);
			current = from.pop();
			Vector<DataViewRow> rows = new Vector<DataViewRow>();
			for (String name : current) {
				DataViewRow row = null;
				if (name != null) {
					row = new DataViewRow();
					row.replaceTagName(name);
				}
				rows.add(row);
			}
			restoring = true;
			try {
				model(table).setRows(rows);
			} finally {
				restoring = false;
			}
		}

		private Vector<String> names()
		{
			Vector<String> names = new Vector<String>();
			model(table).getRows().forEach(row -> names.add((row == null || row.getTag() == null) ? null : row.getTagName()));
			return names;
		}
	}
}
