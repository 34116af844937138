/*
 * Stand-in for the commercial JIDE Grids TreeLikeHierarchicalPanel: the panel that holds a child
 * table under an expanded row, indented like a tree.
 */
package com.jidesoft.grid;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class TreeLikeHierarchicalPanel extends JPanel {
    public TreeLikeHierarchicalPanel(JComponent component) {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(0, 16, 0, 0));
        add(component, BorderLayout.CENTER);
    }
}
