/*
 * Toolbar action of the data view that reads the monitored values again. One shared instance
 * serves the toolbar.
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

import unnamed.ResourceLoader;

public class RefreshMonitorAction extends DataViewAction
{
	private static RefreshMonitorAction instance = null;

	public static synchronized RefreshMonitorAction getInstance()
	{
		if (instance == null) {
			instance = new RefreshMonitorAction();
		}
		return instance;
	}

	private RefreshMonitorAction()
	{
		super(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "REFRESH_MONITOR"), new ImageIcon(ResourceLoader.getResource("apps/images/refresh.png")), true);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		((DataViewPanel) DataViewPanel.getInstance()).refreshMonitor();
	}
}
