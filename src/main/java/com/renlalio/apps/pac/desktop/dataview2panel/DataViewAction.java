/*
 * Base of the data view toolbar actions: a named action with an icon, enabled or not at start.
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public abstract class DataViewAction extends AbstractAction
{
	protected DataViewAction(String name, Icon icon, boolean enabled)
	{
		super(name, icon);
		setEnabled(enabled);
	}
}
