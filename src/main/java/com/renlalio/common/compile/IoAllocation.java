/*
 * I/O allocation made by the compiler for a module: the kind of I/O and the start and length of
 * its range.
 */
package com.renlalio.common.compile;

public class IoAllocation {

    /**
     * Kinds of I/O: discrete and analog inputs and outputs.
     */
    public enum IoKind {
        DI, DO, AI, AO
    }

    private final IoKind kind;
    private final int start;
    private final int length;

    public IoAllocation(IoKind kind, int start, int length) {
        this.kind = kind;
        this.start = start;
        this.length = length;
    }

    public IoKind getKind() {
        return kind;
    }

    public int getStart() {
        return start;
    }

    public int getLength() {
        return length;
    }
}
