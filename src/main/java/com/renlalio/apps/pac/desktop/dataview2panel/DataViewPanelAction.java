/*
 * Shared key action of the ladder desktop that brings up the data view panel.
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

import java.awt.event.ActionEvent;

import unnamed.ActionBase;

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
	}

	@Override
	public void performAction(ActionEvent event)
	{
		throw new UnsupportedOperationException("gap");
	}
}
