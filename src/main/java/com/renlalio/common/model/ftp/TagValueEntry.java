/*
 * Initial value record of a tag for the PLC's data file: the tag's system id and an int value
 * (type 0), a byte value (type 1) or raw bytes (type 2). Records sort by system id.
 */
package com.renlalio.common.model.ftp;

public class TagValueEntry implements Comparable<TagValueEntry> {

    public static final int INT_VALUE = 0;
    public static final int BYTE_VALUE = 1;
    public static final int BYTES_VALUE = 2;

    private final long systemId;
    private final int type;
    private final int intValue;
    private final byte[] bytes;

    public TagValueEntry(long systemId, int value) {
        this(systemId, INT_VALUE, value, null);
    }

    public TagValueEntry(long systemId, byte value) {
        this(systemId, BYTE_VALUE, value, null);
    }

    public TagValueEntry(long systemId, byte[] bytes) {
        this(systemId, BYTES_VALUE, 0, bytes.clone());
    }

    private TagValueEntry(long systemId, int type, int intValue, byte[] bytes) {
        this.systemId = systemId;
        this.type = type;
        this.intValue = intValue;
        this.bytes = bytes;
    }

    public long getSystemId() {
        return systemId;
    }

    public int getType() {
        return type;
    }

    public int getIntValue() {
        return intValue;
    }

    public byte[] getBytes() {
        return bytes != null ? bytes.clone() : new byte[0];
    }

    @Override
    public int compareTo(TagValueEntry other) {
        return Long.compare(systemId, other.systemId);
    }
}
