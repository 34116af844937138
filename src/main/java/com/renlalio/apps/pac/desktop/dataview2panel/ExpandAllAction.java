/*
 * Toolbar action of the data view that expands every row of its tables. One shared instance
 * serves the toolbar.
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

import unnamed.ResourceLoader;

public class ExpandAllAction extends DataViewAction
{
	private static ExpandAllAction instance = null;

	public static synchronized ExpandAllAction getInstance()
	{
		if (instance == null) {
			instance = new ExpandAllAction();
		}
		return instance;
	}

	private ExpandAllAction()
	{
		super(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "EXPAND_ALL"), new ImageIcon(ResourceLoader.getResource("apps/images/dataview/expand_all.png")), true);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		((DataViewPanel) DataViewPanel.getInstance()).expandAll();
	}
}
