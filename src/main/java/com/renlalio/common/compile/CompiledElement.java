/*
 * An item placed by the compiler, identified by the system id of what it holds; items sort by
 * system id.
 */
package com.renlalio.common.compile;

public class CompiledElement implements Comparable<CompiledElement> {

    private final long sysId;

    public CompiledElement(long sysId) {
        this.sysId = sysId;
    }

    public long getSysId() {
        return sysId;
    }

    @Override
    public int compareTo(CompiledElement other) {
        return Long.compare(sysId, other.sysId);
    }
}
