/*
 * Compiled table: system id, rows, columns, address and size.
 */
package com.renlalio.common.compile;


public class CompiledTable extends CompiledElement {
    public String getAddress() {
        throw new UnsupportedOperationException("gap");
    }

    public int getNumCols() {
        throw new UnsupportedOperationException("gap");
    }

    public int getNumRows() {
        throw new UnsupportedOperationException("gap");
    }

    public int getSize() {
        throw new UnsupportedOperationException("gap");
    }
}
