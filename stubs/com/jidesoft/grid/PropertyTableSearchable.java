/*
 * Stand-in for the commercial JIDE Grids PropertyTableSearchable: typing in a property table selects
 * the next property whose name matches (the served table searchable does the work).
 */
package com.jidesoft.grid;

import com.jidesoft.swing.TableSearchable;

public class PropertyTableSearchable extends TableSearchable {
    private boolean recursive;

    public PropertyTableSearchable(PropertyTable table) {
        super(table);
        setMainIndex(0);
    }

    /** Whether collapsed children are searched too; the search here covers the shown rows. */
    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    public boolean isRecursive() {
        return recursive;
    }
}
