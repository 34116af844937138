/*
 * Toolbar action of the data view that copies the selected rows. One shared instance serves the
 * toolbar.
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

import unnamed.ResourceLoader;

public class CopySelectionAction extends DataViewAction
{
	private static CopySelectionAction instance = null;

	public static synchronized CopySelectionAction getInstance()
	{
		if (instance == null) {
			instance = new CopySelectionAction();
		}
		return instance;
	}

	private CopySelectionAction()
	{
		super(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "COPY_SELECTION"), new ImageIcon(ResourceLoader.getResource("apps/images/copy.png")), true);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		((DataViewPanel) DataViewPanel.getInstance()).copySelection();
	}
}
