/*
 * Toolbar action of the data view that filters the rows of its tables. One shared instance serves
 * the toolbar.
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

import unnamed.ResourceLoader;

public class FilterAction extends DataViewAction
{
	private static FilterAction instance = null;

	public static synchronized FilterAction getInstance()
	{
		if (instance == null) {
			instance = new FilterAction();
		}
		return instance;
	}

	private FilterAction()
	{
		super(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "FILTER"), new ImageIcon(ResourceLoader.getResource("apps/images/dataview/filter.png")), true);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		((DataViewPanel) DataViewPanel.getInstance()).applyFilter();
	}
}
