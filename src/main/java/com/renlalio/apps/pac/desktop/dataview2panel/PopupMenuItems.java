/*
 * Items of the data view table's popup menu.
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

import javax.swing.JMenuItem;

public class PopupMenuItems {

    private PopupMenuItems() {
    }

    /** The item the popup shows between the selection menu and the bit-of-word entry: selects the tags of the shown tab. */
    public static JMenuItem createItem() {
        JMenuItem item = new JMenuItem("Select All");
        item.addActionListener(event -> ((DataViewPanel) DataViewPanel.getInstance()).selectAll());
        return item;
    }
}
