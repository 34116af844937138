/*
 * Stand-in for the commercial JIDE Grids CellEditorFactory: makes a new cell editor.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

public interface CellEditorFactory {
    CellEditor create();
}
