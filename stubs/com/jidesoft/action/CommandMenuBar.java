/*
 * Stand-in for the commercial JIDE Action CommandMenuBar: the window's menu bar as a command bar;
 * its menus sit in a real menu bar so they open as top-level menus.
 */
package com.jidesoft.action;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

public class CommandMenuBar extends CommandBar {
    private final JMenuBar menuBar = new JMenuBar();

    public CommandMenuBar(String key) {
        super(key);
        menuBar.setBorderPainted(false);
        super.add(menuBar);
    }

    @Override
    public JMenu add(JMenu menu) {
        menuBar.add(menu);
        return menu;
    }
}
