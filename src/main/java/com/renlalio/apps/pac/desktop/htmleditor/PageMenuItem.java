/*
 * Entry of the page tabs' popup menu: shows a page title and, when chosen, selects that page's tab
 * in the tabbed pane the menu was opened on.
 */
package com.renlalio.apps.pac.desktop.htmleditor;

import java.awt.Component;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

public class PageMenuItem extends JMenuItem {
	private final int pageIndex;

	public PageMenuItem(int pageIndex, String title) {
		super(title);
		this.pageIndex = pageIndex;
		addActionListener(e -> selectPage());
	}

	private void selectPage() {
		Component invoker = (getParent() instanceof JPopupMenu) ? ((JPopupMenu) getParent()).getInvoker() : null;
		if (invoker instanceof JTabbedPane && pageIndex < ((JTabbedPane) invoker).getTabCount()) {
			((JTabbedPane) invoker).setSelectedIndex(pageIndex);
		}
	}
}
