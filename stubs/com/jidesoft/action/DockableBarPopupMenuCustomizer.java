/*
 * Stand-in for the commercial JIDE Action DockableBarPopupMenuCustomizer: fills the popup menu shown
 * on a right click in the bar area.
 */
package com.jidesoft.action;

import java.awt.Component;

import javax.swing.JPopupMenu;

public interface DockableBarPopupMenuCustomizer {
    void customizePopupMenu(JPopupMenu popup, DockableBarManager manager, Component clickedComponent);
}
