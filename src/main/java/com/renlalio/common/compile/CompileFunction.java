/*
 * A function block placed by the compiler: its address and size in bytes.
 */
package com.renlalio.common.compile;

public class CompileFunction {

    private final int address;
    private final int size;

    public CompileFunction(int address, int size) {
        this.address = address;
        this.size = size;
    }

    public int getAddress() {
        return address;
    }

    public int getSize() {
        return size;
    }
}
