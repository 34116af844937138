/*
 * Stand-in for the commercial JIDE Action DockableBarContext: where a dockable bar starts out.
 */
package com.jidesoft.action;

public class DockableBarContext {
    private int initMode;
    private int initSide;
    private int initIndex;

    public int getInitMode() {
        return initMode;
    }

    public void setInitMode(int initMode) {
        this.initMode = initMode;
    }

    public int getInitSide() {
        return initSide;
    }

    public void setInitSide(int initSide) {
        this.initSide = initSide;
    }

    public int getInitIndex() {
        return initIndex;
    }

    public void setInitIndex(int initIndex) {
        this.initIndex = initIndex;
    }
}
