/*
 * Toolbar action of the data view that redoes the last undone edit of its tables. One shared
 * instance serves the toolbar.
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

import unnamed.ResourceLoader;

public class RedoEditAction extends DataViewAction
{
	private static RedoEditAction instance = null;

	public static synchronized RedoEditAction getInstance()
	{
		if (instance == null) {
			instance = new RedoEditAction();
		}
		return instance;
	}

	private RedoEditAction()
	{
		super(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "REDO_EDIT"), new ImageIcon(ResourceLoader.getResource("apps/images/redo.png")), true);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		((DataViewPanel) DataViewPanel.getInstance()).redoEdit();
	}
}
