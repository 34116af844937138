/*
 * Stand-in for the commercial JIDE Action DockableBar: a named bar of components laid out in a row,
 * that a dockable bar manager places in the window's bar area.
 */
package com.jidesoft.action;

import javax.swing.BoxLayout;
import javax.swing.JComponent;

public class DockableBar extends JComponent {
    private final String key;
    private String title;
    private final DockableBarContext context = new DockableBarContext();
    private boolean floatable = true;
    private boolean hidable = true;
    private boolean rearrangable = true;

    public DockableBar(String key) {
        this.key = key;
        this.title = key;
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public DockableBarContext getContext() {
        return context;
    }

    public void setInitIndex(int initIndex) {
        context.setInitIndex(initIndex);
    }

    public void setInitSide(int initSide) {
        context.setInitSide(initSide);
    }

    public void setInitMode(int initMode) {
        context.setInitMode(initMode);
    }

    public void setFloatable(boolean floatable) {
        this.floatable = floatable;
    }

    public boolean isFloatable() {
        return floatable;
    }

    public void setHidable(boolean hidable) {
        this.hidable = hidable;
    }

    public boolean isHidable() {
        return hidable;
    }

    public void setRearrangable(boolean rearrangable) {
        this.rearrangable = rearrangable;
    }

    public boolean isRearrangable() {
        return rearrangable;
    }
}
