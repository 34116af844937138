/*
 * Stand-in for the commercial JIDE Docking DockingManager: keeps the dockable frames of a window,
 * lays the shown ones out around the workspace, and shows, hides and saves them.
 */
package com.jidesoft.docking;

import java.awt.Container;
import java.util.Collection;
import java.util.List;

import com.jidesoft.swing.JideTabbedPane;

public interface DockingManager extends LayoutPersistence {
    /** Customizes each tabbed pane that holds frames docked at one side. */
    interface TabbedPaneCustomizer {
        void customize(JideTabbedPane tabbedPane);
    }

    void addFrame(DockableFrame frame);

    Container getWorkspace();

    DockableFrame getFrame(String key);

    List<String> getAllFrameNames();

    Collection<String> getAllFrames();

    void showFrame(String key);

    void hideFrame(String key);

    void resetToDefault();

    void autohideAll();

    void beginLoadLayoutData();

    void setUnknownFrameBehaviorOnLoading(int behavior);

    void setDoubleClickAction(int action);

    void setDockedFramesResizable(boolean resizable);

    void setFloatingFramesResizable(boolean resizable);

    void setShowTitleBar(boolean show);

    void setOutlineMode(int mode);

    void setSidebarRollover(boolean rollover);

    void setAutohideAllTabs(boolean autohideAllTabs);

    void setGroupAllowedOnSidePane(boolean allowed);

    void setStepDelay(int delay);

    void setSteps(int steps);

    void setTabbedPaneCustomizer(TabbedPaneCustomizer customizer);

    void setPopupMenuCustomizer(PopupMenuCustomizer customizer);

    void setRearrangable(boolean rearrangable);

    void setPreserveStateOnDragging(boolean preserve);

    void setTabReorderAllowed(boolean allowed);
}
