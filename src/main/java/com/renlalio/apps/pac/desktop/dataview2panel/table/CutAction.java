/*
 * Works like CopyAction, with Ctrl+X as the accelerator, but asks the table's
 * DataViewRowTransferHandler to export with MOVE instead of COPY and leaves what a move does to
 * that handler. performAction simply forwards to actionPerformed, and any target that is not a
 * DataViewTagTable is ignored.
 */
package com.renlalio.apps.pac.desktop.dataview2panel.table;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;

import unnamed.ActionBase;
import unnamed.ResourceLoader;

public class CutAction extends ActionBase {
	private boolean pending = false;

	protected CutAction(DataViewTagTable table) {
		super("Cut", new ImageIcon(ResourceLoader.getResource("apps/images/cut.png")));
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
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
			DataViewTagTable table = (DataViewTagTable) target;
			((DataViewRowTransferHandler) table.getTransferHandler()).exportToClipboard(table, clipboard,
					TransferHandler.MOVE);

		}

	}

}
