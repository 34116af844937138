/*
 * Toolbar action of the data view that removes the selected rows from its tables. One shared
 * instance serves the toolbar.
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

import unnamed.ResourceLoader;

public class RemoveSelectedAction extends DataViewAction
{
	private static RemoveSelectedAction instance = null;

	public static synchronized RemoveSelectedAction getInstance()
	{
		if (instance == null) {
			instance = new RemoveSelectedAction();
		}
		return instance;
	}

	private RemoveSelectedAction()
	{
		super(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "REMOVE_SELECTED"), new ImageIcon(ResourceLoader.getResource("apps/images/common/delete.png")), true);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		((DataViewPanel) DataViewPanel.getInstance()).deleteSelectedRows();
	}
}
