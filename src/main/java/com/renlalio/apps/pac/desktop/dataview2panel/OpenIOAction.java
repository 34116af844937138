/*
 * Toolbar action of the data view that opens the I/O of the selected tag. One shared instance
 * serves the toolbar.
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

import unnamed.ResourceLoader;

public class OpenIOAction extends DataViewAction
{
	private static OpenIOAction instance = null;

	public static synchronized OpenIOAction getInstance()
	{
		if (instance == null) {
			instance = new OpenIOAction();
		}
		return instance;
	}

	private OpenIOAction()
	{
		super(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "OPEN_IO"), new ImageIcon(ResourceLoader.getResource("apps/images/dataview/open_io.png")), true);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		((DataViewPanel) DataViewPanel.getInstance()).toggleIOView();
	}
}
