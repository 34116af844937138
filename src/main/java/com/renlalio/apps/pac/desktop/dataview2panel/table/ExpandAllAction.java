/*
 * Action that expands every row of one hierarchical table; each create call returns a new action
 * bound to the table it is given.
 */
package com.renlalio.apps.pac.desktop.dataview2panel.table;

import com.jidesoft.grid.HierarchicalTable;

import java.awt.event.ActionEvent;

import unnamed.ActionBase;
import unnamed.LegacyLogger;

/**
 * Expands all rows of a hierarchical table.
 */
public class ExpandAllAction extends ActionBase {
	private static ExpandAllAction instance = null;
	
	private HierarchicalTable table = null;
	
	
	/**
	 * @param table the table to expand
	 * @return a new action for the table
	 */
	protected synchronized static ExpandAllAction create(HierarchicalTable table) {
		return new ExpandAllAction(table);
	}
		
	private ExpandAllAction(HierarchicalTable table) {
		super("Expand All");
		
		setToolTip("Expand All");
		
		this.table = table;
	}
	
	
	@Override
	public void performAction(ActionEvent e) {	
		try {
			// Any failure is logged and not passed to the caller.
			table.expandAllRows();
		} catch (Exception ex) {
			LegacyLogger.log(ex);
		}
	}

}
