/*
 * Stand-in for the commercial JIDE Grids DoubleCellEditor: edits a double in a text field, through
 * a double converter when one is set.
 */
package com.jidesoft.grid;

import com.jidesoft.converter.DoubleConverter;

public class DoubleCellEditor extends TextFieldCellEditor {
    public DoubleCellEditor() {
        super(Double.class);
    }

    public void setConverter(DoubleConverter converter) {
        super.setConverter(converter);
    }
}
