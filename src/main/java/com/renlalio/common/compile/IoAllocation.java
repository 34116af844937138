/*
 * I/O allocation entry of a compile: kind, start and length.
 */
package com.renlalio.common.compile;


public class IoAllocation {
    public static class IoKind {
    }
}
