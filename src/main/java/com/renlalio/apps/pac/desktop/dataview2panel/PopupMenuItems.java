/*
 * Items of the data view table's popup menu.
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

import javax.swing.JMenuItem;

public class PopupMenuItems {

    private PopupMenuItems() {
    }

    /** The item the popup shows between the selection menu and the bit-of-word entry. */
    public static JMenuItem createItem() {
        throw new UnsupportedOperationException("gap");
    }
}
