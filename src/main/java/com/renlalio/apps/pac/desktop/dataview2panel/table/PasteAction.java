/*
 * Pastes the system clipboard into a DataViewTagTable through its DataViewRowTransferHandler, with
 * Ctrl+V as the accelerator; performAction forwards to actionPerformed. Any target that is not a
 * DataViewTagTable is ignored. The table field is overwritten on each paste with the current target.
 */
package com.renlalio.apps.pac.desktop.dataview2panel.table;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import unnamed.ActionBase;
import unnamed.ResourceLoader;

public class PasteAction extends ActionBase {
	private DataViewTagTable table;

	protected PasteAction(DataViewTagTable table) {
		super("Paste", new ImageIcon(ResourceLoader.getResource("apps/images/paste.png")));
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));

		setTarget(table);

	}

	@Override
	public void performAction(ActionEvent e) {
		actionPerformed(e);
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

		if (target instanceof DataViewTagTable) {
			table = (DataViewTagTable) target;
			// An open cell editor is stopped first so that editing has ended before the import
			// changes the rows.
			if (table.isEditing()) {
				table.getCellEditor().stopCellEditing();
			}
			Transferable dataContent = clipboard.getContents(table);
			((DataViewRowTransferHandler) table.getTransferHandler()).importData(table, dataContent);

		}

	}

}
