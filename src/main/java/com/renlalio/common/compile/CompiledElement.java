/*
 * Compiled item identified by its system id.
 */
package com.renlalio.common.compile;


public class CompiledElement implements Comparable<CompiledElement> {
    public Object getSysId() {
        throw new UnsupportedOperationException("gap");
    }
}
