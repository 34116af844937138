/*
 * Stand-in for the commercial JIDE Grids SortEvent: the sortable model whose order changes.
 */
package com.jidesoft.grid;

import java.util.EventObject;

public class SortEvent extends EventObject {
    public SortEvent(Object source) {
        super(source);
    }
}
