/*
 * Toolbar action of the data view that undoes the last edit of its tables. One shared instance
 * serves the toolbar.
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

import unnamed.ResourceLoader;

public class UndoEditAction extends DataViewAction
{
	private static UndoEditAction instance = null;

	public static synchronized UndoEditAction getInstance()
	{
		if (instance == null) {
			instance = new UndoEditAction();
		}
		return instance;
	}

	private UndoEditAction()
	{
		super(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "UNDO_EDIT"), new ImageIcon(ResourceLoader.getResource("apps/images/undo.png")), true);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		((DataViewPanel) DataViewPanel.getInstance()).undoEdit();
	}
}
