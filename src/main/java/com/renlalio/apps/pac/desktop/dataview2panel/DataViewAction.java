/*
 * Base of the data view toolbar actions: a named action with an icon, enabled or not at start,
 * and switched off while the tag panel or the status area it works with is hidden.
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public abstract class DataViewAction extends AbstractAction
{
	/** Whether the tag panel the action works on is shown. */
	private boolean panelVisible = true;

	/** Whether the status area the action belongs with is shown. */
	private boolean statusVisible = true;

	protected DataViewAction(String name, Icon icon, boolean enabled)
	{
		super(name, icon);
		setEnabled(enabled);
	}

	/** Tells the action whether the tag panel is shown; it is usable only while it is. */
	public void setPanelVisible(boolean visible)
	{
		panelVisible = visible;
		setEnabled(panelVisible && statusVisible);
	}

	/** Tells the action whether the status area is shown; it is usable only while it is. */
	public void setStatusVisible(boolean visible)
	{
		statusVisible = visible;
		setEnabled(panelVisible && statusVisible);
	}
}
