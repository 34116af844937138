/*
 * Stand-in for the commercial JIDE Docking manager implementation: docked frames sit in one tabbed
 * pane per side around the workspace (split panes between them), floating frames in their own
 * dialog, hidden frames nowhere. A right click on a frame's tab shows its popup menu. Layouts are
 * saved as properties (key = mode,side per frame) to a file or under a name in ~/.layouts.
 */
package com.jidesoft.docking;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import com.jidesoft.docking.event.DockableFrameEvent;
import com.jidesoft.swing.JideTabbedPane;

public class DefaultDockingManager implements DockingManager {
    private static final int[] SIDES = { DockableFrame.SIDE_WEST, DockableFrame.SIDE_EAST, DockableFrame.SIDE_NORTH,
            DockableFrame.SIDE_SOUTH };

    private final Map<String, DockableFrame> frames = new LinkedHashMap<>();
    private final Map<String, Integer> sides = new LinkedHashMap<>();
    private final Map<String, JDialog> floating = new LinkedHashMap<>();
    private final Container owner;
    private final JPanel mainPanel = new JPanel(new BorderLayout());
    private final JPanel workspace = new JPanel(new BorderLayout());
    private TabbedPaneCustomizer tabbedPaneCustomizer;
    private PopupMenuCustomizer popupMenuCustomizer;
    private boolean rearrangable = true;
    private boolean floatingFramesResizable = true;
    /** Between beginLoadLayoutData and the end of the next layout load. */
    private boolean loading;

    /** The owner is the window's content area; the manager fills it with its main panel. */
    public DefaultDockingManager(Container owner) {
        this.owner = owner;
        owner.add(mainPanel, BorderLayout.CENTER);
        layoutFrames();
    }

    @Override
    public void addFrame(DockableFrame frame) {
        frames.put(frame.getKey(), frame);
        sides.put(frame.getKey(), frame.getInitSide());
        frame.setMode(frame.getInitMode());
        layoutFrames();
    }

    @Override
    public Container getWorkspace() {
        return workspace;
    }

    @Override
    public DockableFrame getFrame(String key) {
        return frames.get(key);
    }

    @Override
    public List<String> getAllFrameNames() {
        return new ArrayList<>(frames.keySet());
    }

    @Override
    public Collection<String> getAllFrames() {
        return getAllFrameNames();
    }

    @Override
    public void showFrame(String key) {
        DockableFrame frame = frames.get(key);
        if (frame == null) {
            return;
        }
        if (frame.isHidden()) {
            frame.setMode(frame.getInitMode() == DockableFrame.MODE_FLOATING ? DockableFrame.MODE_FLOATING
                    : DockableFrame.MODE_DOCKED);
        }
        layoutFrames();
        select(frame);
        frame.dockableFrameShown(new DockableFrameEvent(frame));
    }

    @Override
    public void hideFrame(String key) {
        DockableFrame frame = frames.get(key);
        if (frame != null) {
            frame.setMode(DockableFrame.MODE_HIDDEN);
            layoutFrames();
        }
    }

    @Override
    public void resetToDefault() {
        applyInitialLayout();
        endLoadLayoutData();
    }

    private void applyInitialLayout() {
        for (DockableFrame frame : frames.values()) {
            frame.setMode(frame.getInitMode());
            sides.put(frame.getKey(), frame.getInitSide());
        }
        layoutFrames();
        showFrontFrames();
    }

    /**
     * Ends a load begun by beginLoadLayoutData: as in the docking framework, the window is shown
     * once its layout is loaded (filling the screen when it has no size yet), with its floating
     * frames.
     */
    private void endLoadLayoutData() {
        if (!loading) {
            return;
        }
        loading = false;
        Window window = SwingUtilities.getWindowAncestor(owner);
        if (window == null || window.isShowing()) {
            return;
        }
        if (window.getWidth() == 0 || window.getHeight() == 0) {
            window.setBounds(java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
        }
        window.setVisible(true);
        floating.values().forEach(dialog -> dialog.setVisible(true));
    }

    @Override
    public void autohideAll() {
        frames.values().stream().filter(DockableFrame::isDocked).forEach(f -> f.setMode(DockableFrame.MODE_HIDDEN));
        layoutFrames();
    }

    @Override
    public void beginLoadLayoutData() {
        applyInitialLayout();
        loading = true;
    }

    private boolean isFront(DockableFrame frame) {
        return frame.getParent() instanceof JideTabbedPane && ((JideTabbedPane) frame.getParent()).getSelectedComponent() == frame;
    }

    /** As in the docking framework, the frame in front of each tab group is shown once a layout is laid. */
    private void showFrontFrames() {
        for (DockableFrame frame : frames.values()) {
            if (isFront(frame)) {
                frame.dockableFrameShown(new DockableFrameEvent(frame));
            }
        }
    }

    private void select(DockableFrame frame) {
        if (frame.getParent() instanceof JideTabbedPane) {
            ((JideTabbedPane) frame.getParent()).setSelectedComponent(frame);
        }
        JDialog dialog = floating.get(frame.getKey());
        if (dialog != null) {
            dialog.toFront();
        }
    }

    /** Builds the split panes again from the frames' modes and sides. */
    private void layoutFrames() {
        // The frame in front of its tab group stays in front when the groups are built again.
        List<Component> front = new ArrayList<>();
        for (DockableFrame frame : frames.values()) {
            if (isFront(frame)) {
                front.add(frame);
            }
        }
        mainPanel.removeAll();
        Component center = workspace;
        for (int side : SIDES) {
            JideTabbedPane tabs = null;
            for (DockableFrame frame : frames.values()) {
                if (frame.isDocked() && sides.get(frame.getKey()) == side) {
                    if (tabs == null) {
                        tabs = newTabbedPane();
                    }
                    tabs.addTab(frame.getTabTitle(), frame.getFrameIcon(), frame, frame.getTitle());
                    if (front.contains(frame)) {
                        tabs.setSelectedComponent(frame);
                    }
                }
            }
            if (tabs != null) {
                center = split(side, tabs, center);
            }
        }
        mainPanel.add(center, BorderLayout.CENTER);
        for (DockableFrame frame : frames.values()) {
            JDialog dialog = floating.get(frame.getKey());
            if (frame.isFloated() && dialog == null) {
                floatFrame(frame);
            } else if (!frame.isFloated() && dialog != null) {
                floating.remove(frame.getKey());
                dialog.dispose();
            }
        }
        mainPanel.revalidate();
        mainPanel.repaint();
    }

    private Component split(int side, JideTabbedPane tabs, Component center) {
        boolean horizontal = side == DockableFrame.SIDE_WEST || side == DockableFrame.SIDE_EAST;
        boolean first = side == DockableFrame.SIDE_WEST || side == DockableFrame.SIDE_NORTH;
        if (!horizontal) {
            // A tab group above or below the workspace starts no higher than a quarter of the
            // screen, so the workspace keeps the most room.
            java.awt.Dimension size = tabs.getPreferredSize();
            int quarter = java.awt.GraphicsEnvironment.isHeadless() ? size.height
                    : java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().height / 4;
            tabs.setPreferredSize(new java.awt.Dimension(size.width, Math.min(size.height, quarter)));
        }
        JSplitPane split = new JSplitPane(horizontal ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT,
                first ? tabs : center, first ? center : tabs);
        split.setResizeWeight(first ? 0.0 : 1.0);
        split.setContinuousLayout(true);
        return split;
    }

    private JideTabbedPane newTabbedPane() {
        JideTabbedPane tabs = new JideTabbedPane();
        tabs.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                popup(e);
                // A frame the user brings to the front of its tab group is shown, as the docking
                // framework tells it.
                int index = tabs.indexAtLocation(e.getX(), e.getY());
                if (!e.isPopupTrigger() && index >= 0) {
                    DockableFrame frame = (DockableFrame) tabs.getComponentAt(index);
                    frame.dockableFrameShown(new DockableFrameEvent(frame));
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                popup(e);
                // A frame chosen by its tab is shown, as showFrame shows it.
                int index = tabs.indexAtLocation(e.getX(), e.getY());
                if (!e.isPopupTrigger() && index >= 0) {
                    DockableFrame frame = (DockableFrame) tabs.getComponentAt(index);
                    frame.dockableFrameShown(new DockableFrameEvent(frame));
                }
            }

            private void popup(MouseEvent e) {
                int index = tabs.indexAtLocation(e.getX(), e.getY());
                if (e.isPopupTrigger() && index >= 0) {
                    showPopup((DockableFrame) tabs.getComponentAt(index), e.getComponent(), e.getX(), e.getY());
                }
            }
        });
        if (tabbedPaneCustomizer != null) {
            tabbedPaneCustomizer.customize(tabs);
        }
        return tabs;
    }

    private void showPopup(DockableFrame frame, Component invoker, int x, int y) {
        JPopupMenu menu = new JPopupMenu();
        if (frame.isHidable()) {
            JMenuItem hide = new JMenuItem("Hide");
            hide.addActionListener(e -> hideFrame(frame.getKey()));
            menu.add(hide);
        }
        if (rearrangable && frame.isDocked()) {
            JMenuItem floatItem = new JMenuItem("Floating");
            floatItem.addActionListener(e -> {
                frame.setMode(DockableFrame.MODE_FLOATING);
                layoutFrames();
            });
            menu.add(floatItem);
        }
        if (popupMenuCustomizer != null) {
            popupMenuCustomizer.customizePopupMenu(menu, this, frame, frame.isFloated());
        }
        if (menu.getComponentCount() > 0) {
            menu.show(invoker, x, y);
        }
    }

    private void floatFrame(DockableFrame frame) {
        Window window = SwingUtilities.getWindowAncestor(owner);
        JDialog dialog = new JDialog(window, frame.getTitle());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent e) {
                hideFrame(frame.getKey());
            }
        });
        dialog.getContentPane().add(frame);
        dialog.setResizable(floatingFramesResizable);
        dialog.pack();
        floating.put(frame.getKey(), dialog);
        dialog.setLocationRelativeTo(window);
        dialog.setVisible(window != null && window.isShowing());
    }

    private static File layoutFile(String layoutName) {
        return new File(new File(System.getProperty("user.home"), ".layouts"), layoutName + ".layout");
    }

    @Override
    public void loadLayoutDataFromFile(String fileName) {
        try (InputStream in = new FileInputStream(fileName)) {
            Properties layout = new Properties();
            layout.load(in);
            for (DockableFrame frame : frames.values()) {
                String value = layout.getProperty(frame.getKey());
                if (value != null) {
                    String[] modeAndSide = value.split(",");
                    frame.setMode(Integer.parseInt(modeAndSide[0]));
                    sides.put(frame.getKey(), Integer.parseInt(modeAndSide[1]));
                }
            }
            layoutFrames();
            showFrontFrames();
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("cannot load layout " + fileName, e);
        }
        endLoadLayoutData();
    }

    @Override
    public void saveLayoutDataToFile(String fileName) {
        Properties layout = new Properties();
        frames.values().forEach(f -> layout.setProperty(f.getKey(), f.getMode() + "," + sides.get(f.getKey())));
        File file = new File(fileName);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            layout.store(out, "dockable frame layout: mode,side");
        } catch (IOException e) {
            throw new IllegalStateException("cannot save layout " + fileName, e);
        }
    }

    @Override
    public boolean isLayoutAvailable(String layoutName) {
        return layoutFile(layoutName).isFile();
    }

    @Override
    public void loadLayoutDataFrom(String layoutName) {
        loadLayoutDataFromFile(layoutFile(layoutName).getPath());
    }

    @Override
    public void saveLayoutDataAs(String layoutName) {
        saveLayoutDataToFile(layoutFile(layoutName).getPath());
    }

    @Override
    public void setUnknownFrameBehaviorOnLoading(int behavior) {
    }

    @Override
    public void setDoubleClickAction(int action) {
    }

    @Override
    public void setDockedFramesResizable(boolean resizable) {
    }

    @Override
    public void setFloatingFramesResizable(boolean resizable) {
        this.floatingFramesResizable = resizable;
    }

    @Override
    public void setShowTitleBar(boolean show) {
    }

    @Override
    public void setOutlineMode(int mode) {
    }

    @Override
    public void setSidebarRollover(boolean rollover) {
    }

    @Override
    public void setAutohideAllTabs(boolean autohideAllTabs) {
    }

    @Override
    public void setGroupAllowedOnSidePane(boolean allowed) {
    }

    @Override
    public void setStepDelay(int delay) {
    }

    @Override
    public void setSteps(int steps) {
    }

    @Override
    public void setTabbedPaneCustomizer(TabbedPaneCustomizer customizer) {
        this.tabbedPaneCustomizer = customizer;
        layoutFrames();
    }

    @Override
    public void setPopupMenuCustomizer(PopupMenuCustomizer customizer) {
        this.popupMenuCustomizer = customizer;
    }

    @Override
    public void setRearrangable(boolean rearrangable) {
        this.rearrangable = rearrangable;
    }

    @Override
    public void setPreserveStateOnDragging(boolean preserve) {
    }

    @Override
    public void setTabReorderAllowed(boolean allowed) {
    }
}
