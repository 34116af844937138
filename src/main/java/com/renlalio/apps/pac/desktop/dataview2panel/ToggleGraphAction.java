/*
 * Toolbar action of the data view that shows or hides the graph of the monitored values. One
 * shared instance serves the toolbar.
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

import unnamed.ResourceLoader;

public class ToggleGraphAction extends DataViewAction
{
	private static ToggleGraphAction instance = null;

	public static synchronized ToggleGraphAction getInstance()
	{
		if (instance == null) {
			instance = new ToggleGraphAction();
		}
		return instance;
	}

	private ToggleGraphAction()
	{
		super(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "TOGGLE_GRAPH"), new ImageIcon(ResourceLoader.getResource("apps/images/dataview/toggle_graph.png")), true);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		((DataViewPanel) DataViewPanel.getInstance()).toggleGraphView();
	}
}
