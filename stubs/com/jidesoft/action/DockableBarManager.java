/*
 * Stand-in for the commercial JIDE Action DockableBarManager: holds a window's menu and tool bars.
 */
package com.jidesoft.action;

public interface DockableBarManager {
    void addDockableBar(DockableBar bar);

    void setDockableBarPopupMenuCustomizer(DockableBarPopupMenuCustomizer customizer);

    void setRearrangable(boolean rearrangable);

    void setFloatable(boolean floatable);

    void setHidable(boolean hidable);

    void resetToDefault();
}
