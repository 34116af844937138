/*
 * A binary configuration block of a module or port as it is sent to the CPU: its size in bytes,
 * the size of its address part, and its bytes.
 */
package com.renlalio.common.model;

public abstract class ConfigData implements java.io.Serializable {

    /** The number of bytes of the block. */
    public abstract int getSize();

    /** The bytes of the block, getSize() long. */
    public abstract byte[] getBytes();

    /** The number of bytes of the address part at the start of the block; 0 when it has none. */
    public int getAddressSize() {
        return 0;
    }

    /** A zero-filled array of the block's size, for getBytes to fill. */
    protected byte[] allocateBytes() {
        return new byte[getSize()];
    }
}
