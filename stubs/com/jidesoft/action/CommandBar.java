/*
 * Stand-in for the commercial JIDE Action CommandBar: a tool bar of buttons and menus.
 */
package com.jidesoft.action;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;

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

    /** Adds a button for the action; a button with an icon shows no text. */
    public AbstractButton add(Action action) {
        JButton button = new JButton(action);
        button.setFocusable(false);
        button.setHideActionText(action.getValue(Action.SMALL_ICON) != null);
        add(button);
        return button;
    }

    /** Draws a thin etched border round the bar, or none. */
    public void setBorderPainted(boolean painted) {
        setBorder(painted ? BorderFactory.createEtchedBorder() : null);
    }

    public void addSeparator() {
        add(new JToolBar.Separator());
    }

    public void addSeparator(Dimension size) {
        add(new JToolBar.Separator(size));
    }

    /** Adds glue that pushes the components after it to the far end of the bar. */
    public void addExpansion() {
        add(Box.createHorizontalGlue());
    }

    /** Adds a small fixed gap after the last component. */
    public void addSpacer() {
        add(Box.createHorizontalStrut(4));
    }

    public JMenu add(JMenu menu) {
        super.add(menu);
        return menu;
    }

    /** A menu sits in a menu bar of its own, so that a click opens it as a top-level menu. */
    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        if (comp instanceof JMenu) {
            JMenuBar holder = new JMenuBar();
            holder.setBorderPainted(false);
            holder.setOpaque(false);
            holder.add(comp);
            holder.setMaximumSize(holder.getPreferredSize());
            comp = holder;
        }
        super.addImpl(comp, constraints, index);
    }
}
