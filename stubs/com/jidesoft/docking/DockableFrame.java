/*
 * Stand-in for the commercial JIDE Docking DockableFrame: a panel with a key, title, icon, optional
 * menu or tool bar and content pane, that a docking manager docks at one side of the workspace, floats in
 * its own window or hides. Init modes: MODE_HIDDEN, MODE_FLOATING, MODE_DOCKED; init sides:
 * SIDE_NORTH, SIDE_SOUTH, SIDE_EAST, SIDE_WEST.
 */
package com.jidesoft.docking;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

import com.jidesoft.docking.event.DockableFrameEvent;

public class DockableFrame extends JPanel {
    public static final int MODE_HIDDEN = 1;
    public static final int MODE_FLOATING = 2;
    public static final int MODE_DOCKED = 4;
    public static final int SIDE_NORTH = 1;
    public static final int SIDE_SOUTH = 2;
    public static final int SIDE_EAST = 4;
    public static final int SIDE_WEST = 8;

    private final JPanel contentPane = new JPanel(new BorderLayout());
    private JComponent menuBar;
    private String key;
    private String title;
    private String tabTitle;
    private Icon frameIcon;
    private int initMode = MODE_DOCKED;
    private int initSide = SIDE_SOUTH;
    /** The mode the docking manager has the frame in now. */
    private int mode = MODE_HIDDEN;
    private boolean dockable = true;
    private boolean rearrangable = true;
    private boolean hidable = true;

    public DockableFrame() {
        this("", null);
    }

    public DockableFrame(String key) {
        this(key, null);
    }

    public DockableFrame(String key, Icon frameIcon) {
        super(new BorderLayout());
        this.key = key;
        this.title = key;
        this.frameIcon = frameIcon;
        add(contentPane, BorderLayout.CENTER);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Container getContentPane() {
        return contentPane;
    }

    /** The frame's menu or tool bar, shown above its content. */
    public void setJMenuBar(JComponent menuBar) {
        if (this.menuBar != null) {
            remove(this.menuBar);
        }
        this.menuBar = menuBar;
        if (menuBar != null) {
            add(menuBar, BorderLayout.NORTH);
        }
        revalidate();
    }

    public JComponent getJMenuBar() {
        return menuBar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The short title on the frame's tab; the title where none is set. */
    public String getTabTitle() {
        return tabTitle == null ? title : tabTitle;
    }

    public void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle;
    }

    public Icon getFrameIcon() {
        return frameIcon;
    }

    public void setFrameIcon(Icon frameIcon) {
        this.frameIcon = frameIcon;
    }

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

    public void setDockable(boolean dockable) {
        this.dockable = dockable;
    }

    public boolean isDockable() {
        return dockable;
    }

    public void setRearrangable(boolean rearrangable) {
        this.rearrangable = rearrangable;
    }

    public boolean isRearrangable() {
        return rearrangable;
    }

    public void setHidable(boolean hidable) {
        this.hidable = hidable;
    }

    public boolean isHidable() {
        return hidable;
    }

    int getMode() {
        return mode;
    }

    void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isDocked() {
        return mode == MODE_DOCKED;
    }

    public boolean isFloated() {
        return mode == MODE_FLOATING;
    }

    public boolean isHidden() {
        return mode == MODE_HIDDEN;
    }

    /** Called by the docking manager after it shows the frame. */
    public void dockableFrameShown(DockableFrameEvent event) {
    }

    /** Called by the docking manager when a hidden-at-the-side frame slides out. */
    public void dockableFrameAutohideShowing(DockableFrameEvent event) {
    }
}
