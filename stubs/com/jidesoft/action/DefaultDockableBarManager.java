/*
 * Stand-in for the commercial JIDE Action bar manager implementation: the bars sit at the top of
 * the window, menu bars on the first row and tool bars on the next, each row ordered by the bars'
 * init index. A right click in the bar area shows a popup of check items (named by the bar titles)
 * that hide and show the bars, then the customizer's changes.
 */
package com.jidesoft.action;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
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
        JPanel toolRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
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
}
