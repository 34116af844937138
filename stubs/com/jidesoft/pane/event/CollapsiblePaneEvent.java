/*
 * Stand-in for the commercial JIDE Components CollapsiblePaneEvent: the pane that expands or collapses.
 */
package com.jidesoft.pane.event;

import java.util.EventObject;

public class CollapsiblePaneEvent extends EventObject {
    public CollapsiblePaneEvent(Object pane) {
        super(pane);
    }
}
