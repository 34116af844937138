/*
 * Stand-in for the commercial JIDE Action bar manager implementation: the bars sit at the top of
 * the window, menu bars on the first row and tool bars after it, ordered by the bars' init index
 * and wrapping onto as many rows as the window's width needs. A right click in the bar area shows a popup of check items (named by the bar titles)
 * that hide and show the bars, then the customizer's changes.
 */
package com.jidesoft.action;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class DefaultDockableBarManager implements DockableBarManager {
    private final List<DockableBar> bars = new ArrayList<>();
    private final JPanel barArea = new JPanel();
    private DockableBarPopupMenuCustomizer customizer;
    private boolean hidable = true;

    public DefaultDockableBarManager(Container owner) {
        barArea.setLayout(new BoxLayout(barArea, BoxLayout.Y_AXIS));
        owner.add(barArea, BorderLayout.NORTH);
        barArea.addMouseListener(popupTrigger);
    }

    private final MouseAdapter popupTrigger = new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent e) {
            popup(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            popup(e);
        }

        private void popup(MouseEvent e) {
            if (!e.isPopupTrigger()) {
                return;
            }
            JPopupMenu menu = new JPopupMenu();
            for (DockableBar bar : bars) {
                JCheckBoxMenuItem item = new JCheckBoxMenuItem(bar.getTitle(), bar.isVisible());
                item.setName(bar.getTitle());
                item.addActionListener(a -> {
                    bar.setVisible(item.isSelected());
                    barArea.revalidate();
                });
                menu.add(item);
            }
            menu.addSeparator();
            JMenuItem hideItem = new JMenuItem("Hide");
            hideItem.setName("DockableBar.hidable");
            Component clicked = SwingUtilities.getDeepestComponentAt(e.getComponent(), e.getX(), e.getY());
            DockableBar clickedBar = (DockableBar) SwingUtilities.getAncestorOfClass(DockableBar.class, clicked);
            hideItem.setEnabled(hidable && clickedBar != null);
            hideItem.addActionListener(a -> {
                clickedBar.setVisible(false);
                barArea.revalidate();
            });
            menu.add(hideItem);
            if (customizer != null) {
                customizer.customizePopupMenu(menu, DefaultDockableBarManager.this,
                        clickedBar != null ? clickedBar : e.getComponent());
            }
            if (menu.getComponentCount() > 0) {
                menu.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    };

    @Override
    public void addDockableBar(DockableBar bar) {
        bars.add(bar);
        bar.addMouseListener(popupTrigger);
        layoutBars();
    }

    private void layoutBars() {
        barArea.removeAll();
        JPanel menuRow = new JPanel(new BorderLayout());
        JPanel toolRow = new JPanel(new WrappingFlowLayout());
        toolRow.addMouseListener(popupTrigger);
        List<DockableBar> ordered = new ArrayList<>(bars);
        ordered.sort(Comparator.comparingInt(b -> b.getContext().getInitIndex()));
        for (DockableBar bar : ordered) {
            if (bar instanceof CommandMenuBar) {
                menuRow.add(bar, BorderLayout.CENTER);
            } else {
                toolRow.add(bar);
            }
        }
        barArea.add(menuRow);
        barArea.add(toolRow);
        barArea.revalidate();
    }

    @Override
    public void setDockableBarPopupMenuCustomizer(DockableBarPopupMenuCustomizer customizer) {
        this.customizer = customizer;
    }

    @Override
    public void setRearrangable(boolean rearrangable) {
        bars.forEach(b -> b.setRearrangable(rearrangable));
    }

    @Override
    public void setFloatable(boolean floatable) {
        bars.forEach(b -> b.setFloatable(floatable));
    }

    @Override
    public void setHidable(boolean hidable) {
        this.hidable = hidable;
        bars.forEach(b -> b.setHidable(hidable));
    }

    @Override
    public void resetToDefault() {
        bars.forEach(b -> b.setVisible(true));
        layoutBars();
    }

    /**
     * A left-aligned flow of tool bars whose preferred height is that of all the rows they wrap
     * into at the width they are given, so that a bar that does not fit on a row shows on the next.
     */
    static class WrappingFlowLayout extends FlowLayout {
        WrappingFlowLayout() {
            super(FlowLayout.LEFT, 2, 0);
        }

        @Override
        public Dimension preferredLayoutSize(Container target) {
            synchronized (target.getTreeLock()) {
                Insets insets = target.getInsets();
                int room = target.getWidth() > 0
                        ? target.getWidth() - insets.left - insets.right - 2 * getHgap()
                        : Integer.MAX_VALUE;
                int width = 0, height = 0, rowWidth = 0, rowHeight = 0;
                for (Component bar : target.getComponents()) {
                    if (!bar.isVisible()) {
                        continue;
                    }
                    Dimension size = bar.getPreferredSize();
                    if (rowWidth > 0 && rowWidth + getHgap() + size.width > room) {
                        width = Math.max(width, rowWidth);
                        height += rowHeight + getVgap();
                        rowWidth = 0;
                        rowHeight = 0;
                    }
                    rowWidth += (rowWidth > 0 ? getHgap() : 0) + size.width;
                    rowHeight = Math.max(rowHeight, size.height);
                }
                return new Dimension(Math.max(width, rowWidth) + insets.left + insets.right + 2 * getHgap(),
                        height + rowHeight + insets.top + insets.bottom + 2 * getVgap());
            }
        }

        /** Once the rows are laid out at a new width, the bar area is given their height. */
        @Override
        public void layoutContainer(Container target) {
            super.layoutContainer(target);
            if (preferredLayoutSize(target).height != target.getHeight()) {
                SwingUtilities.invokeLater(target::revalidate);
            }
        }
    }
}
