/*
 * Stand-in for the commercial JIDE Components CollapsiblePanes: a column of collapsible panes.
 */
package com.jidesoft.pane;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class CollapsiblePanes extends JPanel {
    public CollapsiblePanes() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }
}
