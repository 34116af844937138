/*
 * Runs the insert-rows command against a DataViewTagTable: the menu label opens an InsertRowsDialog,
 * while any other command string is read as a row count and inserted at once; a locked table or a
 * null command does nothing.
 */
package com.renlalio.apps.pac.desktop.dataview2panel.table;

import java.awt.event.ActionEvent;

import unnamed.ActionBase;
import unnamed.SwingUiHelper;

public class InsertRowsAction extends ActionBase {

	protected InsertRowsAction(DataViewTagTable dataTable) {
		super("Insert Rows...");
		setTarget(dataTable);
	}

	@Override
	public void performAction(ActionEvent event) {
		this.actionPerformed(event);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		DataViewTagTable dataTable = (DataViewTagTable)getTarget();
		if(dataTable.isLocked()) return;
		if(event.getActionCommand() == null) return;
		switch (event.getActionCommand()) {
		case "Insert Rows...":
			InsertRowsDialog dialog = new InsertRowsDialog(SwingUiHelper.windowOf(dataTable), dataTable);
			dialog.setVisible(true);
			break;
		default:
			// the action command holds the number of rows to insert
			int count = Integer.parseInt(event.getActionCommand());
			// A non-numeric command makes parseInt throw here.
			dataTable.insertRows(true, count);
			break;
		}
	}
}
