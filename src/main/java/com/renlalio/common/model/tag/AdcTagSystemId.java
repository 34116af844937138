/*
 * System id of a tag: prefix letters and number, or an I/O id (base, slot, channel).
 */
package com.renlalio.common.model.tag;

import unnamed.Channel;

public class AdcTagSystemId implements Cloneable {
    public AdcTagSystemId() {
    }

    public AdcTagSystemId(String stringValue) {
        throw new UnsupportedOperationException("gap");
    }

    public AdcTagSystemId(int value) {
        throw new UnsupportedOperationException("gap");
    }

    public AdcTagSystemId(int value, boolean flag) {
        throw new UnsupportedOperationException("gap");
    }

    public AdcTagSystemId(int value, int value2) {
        throw new UnsupportedOperationException("gap");
    }

    public AdcTagSystemId(int value, int value2, int value3, int value4, int value5) {
        throw new UnsupportedOperationException("gap");
    }

    public void clear() {
        throw new UnsupportedOperationException("gap");
    }

    public int getBase() {
        throw new UnsupportedOperationException("gap");
    }

    public Channel getChannel() {
        throw new UnsupportedOperationException("gap");
    }

    public int getDataType() {
        throw new UnsupportedOperationException("gap");
    }

    public long getLongValue() {
        throw new UnsupportedOperationException("gap");
    }

    public int getNumber() {
        throw new UnsupportedOperationException("gap");
    }

    public String getPrefix() {
        throw new UnsupportedOperationException("gap");
    }

    public int getSlot() {
        throw new UnsupportedOperationException("gap");
    }

    public String getSysId() {
        throw new UnsupportedOperationException("gap");
    }

    public void setId() {
        throw new UnsupportedOperationException("gap");
    }

    public void setId(int id) {
        throw new UnsupportedOperationException("gap");
    }

    public void setId(Object value, int value2, int value3, int value4, Object value5) {
        throw new UnsupportedOperationException("gap");
    }
}
