/*
 * Snapshot of the data view: the tab names, the rows of each tab (parallel to the names) and the
 * legends of the trend graph.
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

import com.renlalio.apps.pac.desktop.common.chartfactory.charts.TagLegend;
import com.renlalio.apps.pac.desktop.dataview2panel.table.DataViewRow;

import java.util.Vector;

public class DataViewDataList
{
	private final Vector<String> nameList = new Vector<String>();
	private final Vector<Vector<DataViewRow>> dataList = new Vector<Vector<DataViewRow>>();
	private final Vector<TagLegend> legends = new Vector<TagLegend>();

	public Vector<String> getNameList()
	{
		return nameList;
	}

	public Vector<Vector<DataViewRow>> getDataList()
	{
		return dataList;
	}

	public Vector<TagLegend> getLegends()
	{
		return legends;
	}

	/**
	 * Adds one tab: its name and its rows, at the same index of both lists.
	 */
	public void addData(String tabName, Vector<DataViewRow> rows)
	{
		nameList.add(tabName);
		dataList.add(rows);
	}

	public void addLegends(Vector<TagLegend> tagLegends)
	{
		if (tagLegends != null) {
			legends.addAll(tagLegends);
		}
	}
}
