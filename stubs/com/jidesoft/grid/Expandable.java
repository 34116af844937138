/*
 * Stand-in for the commercial JIDE Grids Expandable: a row node that has children and can be
 * expanded to show them.
 */
package com.jidesoft.grid;

import java.util.List;

public interface Expandable {
    List<?> getChildren();

    boolean isExpanded();

    void setExpanded(boolean expanded);
}
