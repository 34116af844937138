/*
 * Stand-in for the commercial JIDE Grids AbstractTableFilter: decides whether a column value is
 * filtered out (hidden) of a filterable table model.
 */
package com.jidesoft.grid;

public abstract class AbstractTableFilter<T> {
    /** True where the value is hidden. */
    public abstract boolean isValueFiltered(Object value);
}
