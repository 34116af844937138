/*
 * Toolbar action of the data view that starts monitoring the values of its tags. One shared
 * instance serves the toolbar.
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

import unnamed.ResourceLoader;

public class StartMonitorAction extends DataViewAction
{
	private static StartMonitorAction instance = null;

	public static synchronized StartMonitorAction getInstance()
	{
		if (instance == null) {
			instance = new StartMonitorAction();
		}
		return instance;
	}

	private StartMonitorAction()
	{
		super(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "START_MONITOR"), new ImageIcon(ResourceLoader.getResource("apps/images/dataview/start_monitor.png")), true);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		((DataViewPanel) DataViewPanel.getInstance()).startMonitoring();
	}
}
