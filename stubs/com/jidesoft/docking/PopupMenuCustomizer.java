/*
 * Stand-in for the commercial JIDE Docking PopupMenuCustomizer: fills the popup menu of a dockable
 * frame's title tab.
 */
package com.jidesoft.docking;

import javax.swing.JPopupMenu;

public interface PopupMenuCustomizer {
    void customizePopupMenu(JPopupMenu menu, DockingManager dockingManager, DockableFrame frame, boolean floating);
}
