/*
 * Toolbar action, reached through a lazily created shared instance, whose press asks the shared
 * data view panel to remove the selected edits from its tables.
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

import unnamed.ResourceLoader;

/**
 * Toolbar action that clears the edits in the data view.
 */
public class ClearEditsAction extends DataViewAction
{
	private static ClearEditsAction instance = null;

	/**
	 * Synchronized so that concurrent first calls create only one shared instance.
	 */
	public static synchronized ClearEditsAction getInstance()
	{
		if (instance == null) {
			instance = new ClearEditsAction();
		}
		return instance;
	}

	public ClearEditsAction()
	{
		// The label and the icon are looked up through ResourceLoader under the view space labels
		// and the data view images.
		super(ResourceLoader.getString("apps/uilabels/AdcViewSpace",
				"CLEAR_EDITS"),
				new ImageIcon(ResourceLoader.getResource("apps/images/dataview/clear_edits.png")),
                true);

	}

	/**
	 * This method takes the action performed by a button press or menu item and runs it.
	 *
	 * @param event The event or action that occurred.
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		((DataViewPanel)DataViewPanel.getInstance()).removeSelected();
	}

}
