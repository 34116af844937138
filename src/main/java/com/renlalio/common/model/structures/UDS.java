/*
 * User-defined structure or recipe definition: name, comment and fields.
 */
package com.renlalio.common.model.structures;

import java.util.List;

public class UDS {
    public static class UDSField {
    }

    public UDS() {
    }

    public UDS(String stringValue, String stringValue2, List list, boolean flag) {
        throw new UnsupportedOperationException("gap");
    }

    public boolean containsDeviceDataType() {
        throw new UnsupportedOperationException("gap");
    }

    public String getComment() {
        throw new UnsupportedOperationException("gap");
    }

    public int getMaxElementCount() {
        throw new UnsupportedOperationException("gap");
    }

    public List<Object> getMembers() {
        throw new UnsupportedOperationException("gap");
    }

    public String getName() {
        throw new UnsupportedOperationException("gap");
    }
}
