/*
 * Builds the popup menu entries for the tags selected in a data view table: they are sent to a
 * new or an existing data view tab.
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

import com.renlalio.common.model.tag.AdcAbstractTag;

import java.util.List;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import unnamed.SwingUiHelper;

public class SelectedTagsMenu
{
	private SelectedTagsMenu()
	{
	}

	public static JMenu createMenu(List<AdcAbstractTag> tags)
	{
		JMenu menu = new JMenu("Selected Tags");
		JMenuItem toTab = new JMenuItem("Add to Data View Tab...");
		toTab.addActionListener(event -> new AddTagsToTabDialog(SwingUiHelper.getMainFrame(), new Vector<AdcAbstractTag>(tags), null).setVisible(true));
		menu.add(toTab);
		menu.setEnabled(!tags.isEmpty());
		return menu;
	}
}
