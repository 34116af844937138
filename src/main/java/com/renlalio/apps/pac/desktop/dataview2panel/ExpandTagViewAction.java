/*
 * Toolbar action of the data view that widens the tag view over the panel. One shared instance
 * serves the toolbar.
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

import unnamed.ResourceLoader;

public class ExpandTagViewAction extends DataViewAction
{
	private static ExpandTagViewAction instance = null;

	public static synchronized ExpandTagViewAction getInstance()
	{
		if (instance == null) {
			instance = new ExpandTagViewAction();
		}
		return instance;
	}

	private ExpandTagViewAction()
	{
		super(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "EXPAND_TAG_VIEW"), new ImageIcon(ResourceLoader.getResource("apps/images/dataview/expand_tag_view.png")), true);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		((DataViewPanel) DataViewPanel.getInstance()).toggleTagView();
	}
}
