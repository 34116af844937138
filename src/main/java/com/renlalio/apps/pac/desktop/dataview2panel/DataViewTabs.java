/*
 * The tabbed pane of the data view: one DataViewTable per tab, and the operations the data view
 * panel applies to the selected tab or to all tabs (adding tags, edits, forces, filtering,
 * searching, colours, monitoring).
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

import com.renlalio.apps.pac.desktop.dataview2panel.table.DataViewRow;
import com.renlalio.apps.pac.desktop.dataview2panel.table.TableTagMonitor;
import com.renlalio.common.model.tag.AdcAbstractTag;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JTabbedPane;

import unnamed.LegendManager;

public class DataViewTabs extends JTabbedPane implements TableTagMonitor.MonitorHolder
{
	private final LegendManager legendManager;

	public DataViewTabs(LegendManager legendManager)
	{
		this.legendManager = legendManager;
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

	public void loadTab(String tabName, Vector<DataViewRow> rows)
	{
		throw new UnsupportedOperationException("gap");
	}

	public void addTags(String tabName, Vector<AdcAbstractTag> tags)
	{
		throw new UnsupportedOperationException("gap");
	}

	public void addTagsToTab(String tabName, Vector<AdcAbstractTag> tags)
	{
		throw new UnsupportedOperationException("gap");
	}

	public void refreshTabs()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Shows the current values of the tags in every tab's table.
	 */
	public void refreshTags()
	{
		getTables().forEach(table -> table.getTable().refreshTags());
	}

	public void refreshRows()
	{
		throw new UnsupportedOperationException("gap");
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

	public void reset()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void updateVisibility()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void startMonitoring()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void copySelection()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void selectAll()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void removeSelected()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void clearForces()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void undoEdit()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void redoEdit()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void applyFilter()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void applyBooleanOption(Boolean value)
	{
		throw new UnsupportedOperationException("gap");
	}

	public void expandAll()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void collapseAll()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void setForcedColor(Color color)
	{
		throw new UnsupportedOperationException("gap");
	}

	public void setEditedColor(Color color)
	{
		throw new UnsupportedOperationException("gap");
	}

	public void setMonitorColor(Color color)
	{
		throw new UnsupportedOperationException("gap");
	}

	public String getSearchText()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * The tags of every tab that the tab's table finds for the filter in the search mode (the
	 * second argument), each with its tab and its rows (from 1).
	 */
	public Vector<TagSearchResult> searchForTag(String filter, Integer ignoreRow)
	{
		Vector<TagSearchResult> results = new Vector<TagSearchResult>();
		List<DataViewTable> tables = getTables();
		for (int tab = 0; tab < tables.size(); tab++) {
			for (Map<AdcAbstractTag, Vector<Integer>> found : tables.get(tab).getTable().searchForTag(filter, ignoreRow)) {
				for (Map.Entry<AdcAbstractTag, Vector<Integer>> entry : found.entrySet()) {
					if (entry.getKey() != null) {
						TagSearchResult result = new TagSearchResult(entry.getKey(), getTitleAt(tab), tab);
						entry.getValue().forEach(result::add);
						results.add(result);
					}
				}
			}
		}
		return results;
	}

	public void updateRowState(int row, Integer state)
	{
		throw new UnsupportedOperationException("gap");
	}

	public boolean applyTagEdit(int rowIndex, int columnIndex, AdcAbstractTag tag, String value)
	{
		throw new UnsupportedOperationException("gap");
	}
}
