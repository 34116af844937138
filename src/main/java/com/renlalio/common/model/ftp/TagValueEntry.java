/*
 * Tag initial-value record of a data file.
 */
package com.renlalio.common.model.ftp;


public class TagValueEntry implements Comparable<TagValueEntry> {
    public TagValueEntry() {
    }

    public TagValueEntry(long longValue, byte byteValue) {
        throw new UnsupportedOperationException("gap");
    }

    public TagValueEntry(long longValue, byte[] bytes) {
        throw new UnsupportedOperationException("gap");
    }

    public TagValueEntry(long longValue, int value) {
        throw new UnsupportedOperationException("gap");
    }

    public byte[] getBytes() {
        throw new UnsupportedOperationException("gap");
    }

    public int getIntValue() {
        throw new UnsupportedOperationException("gap");
    }

    public String getSystemId() {
        throw new UnsupportedOperationException("gap");
    }

    public int getType() {
        throw new UnsupportedOperationException("gap");
    }
}
