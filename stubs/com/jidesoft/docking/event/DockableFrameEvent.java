/*
 * Stand-in for the commercial JIDE Docking DockableFrameEvent: tells a dockable frame that the
 * docking manager showed it.
 */
package com.jidesoft.docking.event;

import java.util.EventObject;

public class DockableFrameEvent extends EventObject {
    public DockableFrameEvent(Object frame) {
        super(frame);
    }
}
