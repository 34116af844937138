/*
 * Shared key action of the ladder desktop that brings up the data view panel.
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

import unnamed.ActionBase;
import unnamed.ResourceLoader;

public class DataViewPanelAction extends ActionBase
{
	private static DataViewPanelAction instance = null;

	public static synchronized DataViewPanelAction getInstance()
	{
		if (instance == null) {
			instance = new DataViewPanelAction();
		}
		return instance;
	}

	private DataViewPanelAction()
	{
		super("Data View", new ImageIcon(ResourceLoader.getResource("apps/images/dataview/dataview_window.png")));
		putValue(SHORT_DESCRIPTION, "Data View");
	}

	@Override
	public void performAction(ActionEvent event)
	{
		DataViewPanel.getInstance().showFrame();
	}
}
