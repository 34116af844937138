/*
 * Stand-in for the commercial JIDE Action CommandBar: a tool bar of buttons and menus.
 */
package com.jidesoft.action;

import javax.swing.JMenu;

public class CommandBar extends DockableBar {
    private boolean stretch;
    private boolean paintBackground = true;

    public CommandBar() {
        this("");
    }

    public CommandBar(String key) {
        super(key);
    }

    public void setStretch(boolean stretch) {
        this.stretch = stretch;
    }

    public boolean isStretch() {
        return stretch;
    }

    public void setPaintBackground(boolean paintBackground) {
        this.paintBackground = paintBackground;
        setOpaque(paintBackground);
    }

    public void setChevronAlwaysVisible(boolean visible) {
    }

    public JMenu add(JMenu menu) {
        super.add(menu);
        return menu;
    }
}
