/*
 * Toolbar action of the data view that collapses every row of its tables. One shared instance
 * serves the toolbar.
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

import unnamed.ResourceLoader;

public class CollapseAllAction extends DataViewAction
{
	private static CollapseAllAction instance = null;

	public static synchronized CollapseAllAction getInstance()
	{
		if (instance == null) {
			instance = new CollapseAllAction();
		}
		return instance;
	}

	private CollapseAllAction()
	{
		super(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "COLLAPSE_ALL"), new ImageIcon(ResourceLoader.getResource("apps/images/dataview/collapse_all.png")), true);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		((DataViewPanel) DataViewPanel.getInstance()).collapseAll();
	}
}
