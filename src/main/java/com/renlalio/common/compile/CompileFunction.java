/*
 * Compiled function block: address and size.
 */
package com.renlalio.common.compile;


public class CompileFunction {
    public String getAddress() {
        throw new UnsupportedOperationException("gap");
    }

    public int getSize() {
        throw new UnsupportedOperationException("gap");
    }
}
