/*
 * A function block placed by the compiler: its address and size in bytes.
 */
package com.renlalio.common.compile;

import unnamed.SizeRange;

public class CompileFunction extends SizeRange {

    public CompileFunction(int address, int size) {
        super(address, size);
    }
}
