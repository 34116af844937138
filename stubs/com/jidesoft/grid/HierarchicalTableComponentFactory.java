/*
 * Stand-in for the commercial JIDE Grids HierarchicalTableComponentFactory: makes and disposes of
 * the child component shown under an expanded row.
 */
package com.jidesoft.grid;

import java.awt.Component;

public interface HierarchicalTableComponentFactory {
    Component createChildComponent(HierarchicalTable table, Object value, int row);

    void destroyChildComponent(HierarchicalTable table, Component component, int row);
}
