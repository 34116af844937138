/*
 * Copies from a DataViewTagTable to the system clipboard by calling its DataViewRowTransferHandler
 * with COPY, with Ctrl+C as the accelerator. performAction and actionPerformed run the same code.
 * Any target that is not a DataViewTagTable is ignored, and the table's transfer handler must be a
 * DataViewRowTransferHandler for the cast to succeed.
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

public class CopyAction extends ActionBase {

	public CopyAction(DataViewTagTable table) {
		super("Copy", new ImageIcon(ResourceLoader.getResource("apps/images/copy.png")));
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
		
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
			((DataViewRowTransferHandler) table.getTransferHandler()).exportToClipboard(table, clipboard, TransferHandler.COPY);

		}

	}

}
