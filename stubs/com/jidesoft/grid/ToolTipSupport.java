/*
 * Stand-in for the commercial JIDE Grids ToolTipSupport: a table model that gives a tool tip for
 * each column.
 */
package com.jidesoft.grid;

public interface ToolTipSupport {
    String getToolTipText(int column);
}
