/*
 * Parsed I/O address of a tag.
 */
package com.renlalio.common.model.tag;

import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.tag.IOAddress.AddressSpace;
import java.awt.Point;

public class IOAddress {
    public static final int UNSET = 0;

    public static class AddressSpace {
    }

    public IOAddress() {
    }

    public IOAddress(AddressSpace addressSpace, Object value, AdcModuleKey adcModuleKey, Object value2) {
        throw new UnsupportedOperationException("gap");
    }

    public int compareTo(IOAddress iOAddress) {
        throw new UnsupportedOperationException("gap");
    }

    public String getIOAddressString() {
        throw new UnsupportedOperationException("gap");
    }

    public Point getPoint() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isValid() {
        throw new UnsupportedOperationException("gap");
    }
}
