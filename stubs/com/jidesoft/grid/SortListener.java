/*
 * Stand-in for the commercial JIDE Grids SortListener: told before and after a sortable model sorts.
 */
package com.jidesoft.grid;

import java.util.EventListener;

public interface SortListener extends EventListener {
    void sortChanging(SortEvent event);

    void sortChanged(SortEvent event);
}
