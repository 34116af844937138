/*
 * Menu action that collapses every expanded row of one HierarchicalTable. create builds a new
 * instance on each call, and BaseDataTable calls it each time it fills a context menu. An
 * exception while collapsing is logged instead of being passed on.
 */
package com.renlalio.apps.pac.desktop.dataview2panel.table;

import com.jidesoft.grid.HierarchicalTable;

import java.awt.event.ActionEvent;

import unnamed.ActionBase;
import unnamed.LegacyLogger;

public class CollapseAllAction extends ActionBase {
	static private CollapseAllAction instance = null;

	protected static synchronized CollapseAllAction create(HierarchicalTable table) {
		return new CollapseAllAction(table);
	}

	private HierarchicalTable table = null;

	private CollapseAllAction(HierarchicalTable table) {
		super("Collapse All");
		setName("Collapse All");
		this.table = table;
	}

	@Override
	public void performAction(ActionEvent e) {
		try {
			table.collapseAllRows();

		} catch (Exception e1) {
			LegacyLogger.log(e1);
		}
	}
}
