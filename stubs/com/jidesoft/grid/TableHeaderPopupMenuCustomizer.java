/*
 * Stand-in for the commercial JIDE Grids header popup customizer contract: adds items to the popup
 * menu shown on a table header.
 */
package com.jidesoft.grid;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

public interface TableHeaderPopupMenuCustomizer {
    void customizePopupMenu(JTable table, JPopupMenu popup, int column);
}
