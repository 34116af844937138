/*
 * Builds the popup menu entries for the tags selected in a data view table.
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

import com.renlalio.common.model.tag.AdcAbstractTag;

import java.util.List;

import javax.swing.JMenu;

public class SelectionListener
{
	private SelectionListener()
	{
	}

	public static JMenu createMenu(List<AdcAbstractTag> tags)
	{
		throw new UnsupportedOperationException("gap");
	}
}
