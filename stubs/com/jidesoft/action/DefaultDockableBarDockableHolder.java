/*
 * Stand-in for the commercial JIDE Action DefaultDockableBarDockableHolder: a frame whose content
 * has the menu and tool bars at the top and the dockable frames around the workspace below them.
 */
package com.jidesoft.action;

import java.awt.BorderLayout;

import javax.swing.JFrame;

import com.jidesoft.docking.DefaultDockingManager;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.docking.LayoutPersistence;

public class DefaultDockableBarDockableHolder extends JFrame {
    private final DockingManager dockingManager;
    private final DockableBarManager dockableBarManager;

    public DefaultDockableBarDockableHolder() {
        getContentPane().setLayout(new BorderLayout());
        dockableBarManager = new DefaultDockableBarManager(getContentPane());
        dockingManager = new DefaultDockingManager(getContentPane());
    }

    public DockingManager getDockingManager() {
        return dockingManager;
    }

    public DockableBarManager getDockableBarManager() {
        return dockableBarManager;
    }

    public LayoutPersistence getLayoutPersistence() {
        return dockingManager;
    }
}
