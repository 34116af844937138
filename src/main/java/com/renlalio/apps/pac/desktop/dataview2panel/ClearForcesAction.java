/*
 * Toolbar action, reached through a lazily created shared instance, whose press asks the shared
 * data view panel to clear the forces in its tables.
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

import unnamed.ResourceLoader;

/**
 * Toolbar action that clears the forces in the data view.
 */
public class ClearForcesAction extends DataViewAction
{
	private static ClearForcesAction instance = null;

	/**
	 * Synchronized so that concurrent first calls see and create a single shared instance.
	 */
	public static synchronized ClearForcesAction getInstance()
	{
		if (instance == null) {
			instance = new ClearForcesAction();
		}
		return instance;
	}

	public ClearForcesAction()
	{
		// The label and the icon come from ResourceLoader under the view space labels and the data
		// view images.
		super(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "CLEAR_FORCES"),
				new ImageIcon(ResourceLoader.getResource("apps/images/dataview/clear_forces.png")),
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
		((DataViewPanel)DataViewPanel.getInstance()).clearForces();
	}

}
