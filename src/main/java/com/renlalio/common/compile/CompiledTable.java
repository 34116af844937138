/*
 * A table placed by the compiler: its system id, rows and columns, address and size in bytes.
 */
package com.renlalio.common.compile;

public class CompiledTable extends CompiledElement {

    private final int numRows;
    private final int numCols;
    private final int address;
    private final int size;

    public CompiledTable(long sysId, int numRows, int numCols, int address, int size) {
        super(sysId);
        this.numRows = numRows;
        this.numCols = numCols;
        this.address = address;
        this.size = size;
    }

    public int getNumRows() {
        return numRows;
    }

    public int getNumCols() {
        return numCols;
    }

    public int getAddress() {
        return address;
    }

    public int getSize() {
        return size;
    }
}
