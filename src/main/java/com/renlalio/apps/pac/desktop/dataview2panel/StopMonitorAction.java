/*
 * Toolbar action of the data view that stops monitoring the values of its tags. One shared
 * instance serves the toolbar.
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

import unnamed.ResourceLoader;

public class StopMonitorAction extends DataViewAction
{
	private static StopMonitorAction instance = null;

	public static synchronized StopMonitorAction getInstance()
	{
		if (instance == null) {
			instance = new StopMonitorAction();
		}
		return instance;
	}

	private StopMonitorAction()
	{
		super(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "STOP_MONITOR"), new ImageIcon(ResourceLoader.getResource("apps/images/dataview/stop_monitor.png")), true);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		((DataViewPanel) DataViewPanel.getInstance()).stopMonitoring();
	}
}
