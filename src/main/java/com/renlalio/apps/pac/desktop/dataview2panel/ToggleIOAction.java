/*
 * Toolbar action of the data view that shows or hides the I/O columns. One shared instance serves
 * the toolbar.
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

import unnamed.ResourceLoader;

public class ToggleIOAction extends DataViewAction
{
	private static ToggleIOAction instance = null;

	public static synchronized ToggleIOAction getInstance()
	{
		if (instance == null) {
			instance = new ToggleIOAction();
		}
		return instance;
	}

	private ToggleIOAction()
	{
		super(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "TOGGLE_IO"), new ImageIcon(ResourceLoader.getResource("apps/images/dataview/toggle_io.png")), true);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		((DataViewPanel) DataViewPanel.getInstance()).toggleIOView();
	}
}
