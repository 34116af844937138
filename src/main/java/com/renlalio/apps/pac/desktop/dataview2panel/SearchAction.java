/*
 * Toolbar action of the data view that searches its tables for a tag. One shared instance serves
 * the toolbar.
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

import unnamed.ResourceLoader;

public class SearchAction extends DataViewAction
{
	private static SearchAction instance = null;

	public static synchronized SearchAction getInstance()
	{
		if (instance == null) {
			instance = new SearchAction();
		}
		return instance;
	}

	private SearchAction()
	{
		super(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "SEARCH"), new ImageIcon(ResourceLoader.getResource("apps/images/search.png")), true);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		((DataViewPanel) DataViewPanel.getInstance()).search();
	}
}
