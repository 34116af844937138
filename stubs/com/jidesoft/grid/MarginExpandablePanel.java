/*
 * Stand-in for the commercial JIDE Grids MarginExpandablePanel: a panel around a cell renderer that
 * leaves a margin for the expand toggle, and hands back the renderer it wraps.
 */
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

public class MarginExpandablePanel extends JPanel {
    private final Component actualRenderer;

    public MarginExpandablePanel(Component actualRenderer) {
        super(new BorderLayout());
        this.actualRenderer = actualRenderer;
        add(actualRenderer, BorderLayout.CENTER);
    }

    public Component getActualRenderer() {
        return actualRenderer;
    }
}
