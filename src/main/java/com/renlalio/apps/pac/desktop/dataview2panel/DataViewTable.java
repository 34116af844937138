/*
 * One tab of the data view: a scroll pane around the tag table (table.DataViewTagTable) and its row
 * model (table.DataViewTagTableModel).
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

import com.renlalio.apps.pac.desktop.dataview2panel.table.DataViewRow;
import com.renlalio.apps.pac.desktop.dataview2panel.table.DataViewTagTable;
import com.renlalio.apps.pac.desktop.dataview2panel.table.DataViewTagTableModel;

import java.util.Objects;
import java.util.Vector;

import javax.swing.JScrollPane;

public class DataViewTable extends JScrollPane
{
	private final DataViewTagTableModel model;
	private final DataViewTagTable table;

	public DataViewTable()
	{
		model = new DataViewTagTableModel();
		table = new DataViewTagTable(model);
		setViewportView(table);
		// Scrolling restarts the monitor of the rows in view.
		getViewport().addChangeListener(table);
	}

	public DataViewTagTable getTable()
	{
		return table;
	}

	/**
	 * The row slots of the tab; an empty row is null.
	 */
	public Vector<DataViewRow> getRows()
	{
		return model.getRows();
	}

	/**
	 * True when no row of the tab holds a tag.
	 */
	public boolean isEmpty()
	{
		return model.getRows().stream().allMatch(Objects::isNull);
	}

	/**
	 * True when the tab's rows or their edit values changed since they were last saved.
	 */
	public boolean hasEdits()
	{
		return model.isModified();
	}

	/**
	 * The tab's changes are saved: it counts as unchanged again.
	 */
	public void clearEdits()
	{
		model.clearModified();
	}
}
