/*
 * I/O address of a tag: the address space, the kind of point, the module and the point number,
 * or an address given as text. UNSET stands for no address at all.
 */
package com.renlalio.common.model.tag;

import com.renlalio.common.model.plc.AdcModuleKey;

import java.util.Arrays;

public class IOAddress implements Comparable<IOAddress> {

    /**
     * Address spaces of I/O points, as a module definition names them.
     */
    public enum AddressSpace {
        /** The points of the modules in a PLC's bases. */
        IO
    }

    public static final IOAddress UNSET = new IOAddress(null);

    private AddressSpace addressSpace;
    private Object refType;
    private AdcModuleKey module;
    private int point;
    private String text;

    public IOAddress(AddressSpace addressSpace, Object refType, AdcModuleKey module, int point) {
        this.addressSpace = addressSpace;
        this.refType = refType;
        this.module = module;
        this.point = point;
    }

    /**
     * An address known only by its text.
     */
    public IOAddress(String text) {
        this.text = text;
    }

    public AddressSpace getAddressSpace() {
        return addressSpace;
    }

    public AdcModuleKey getModule() {
        return module;
    }

    /**
     * Point number within the module.
     */
    public Integer getPoint() {
        return point;
    }

    public boolean isValid() {
        return text != null ? !text.isEmpty() : module != null;
    }

    /**
     * The address as shown and stored on the tag.
     */
    public String getIOAddressString() {
        if (text != null || this == UNSET) {
            return text != null ? text : "";
        }
        // Written as the system id of the tag the chassis makes for the point: a module in slot 0
        // is addressed as base 0.
        int[] route = module.getRoute();
        return new AdcTagSystemId((Integer) refType, route[0], route[1], route[2], point).getSysId();
    }

    @Override
    public int compareTo(IOAddress other) {
        if (text != null || other.text != null) {
            return String.valueOf(text).compareTo(String.valueOf(other.text));
        }
        int byModule = compareModules(module, other.module);
        if (byModule != 0) {
            return byModule;
        }
        int byPoint = Integer.compare(point, other.point);
        int byType = byPoint != 0 ? byPoint : String.valueOf(refType).compareTo(String.valueOf(other.refType));
        return byType;
    }

    private static int compareModules(AdcModuleKey a, AdcModuleKey b) {
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        return Arrays.compare(a.getRoute(), b.getRoute());
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof IOAddress)) {
            return false;
        }
        // One address, whether given as text or by its module and point.
        return getIOAddressString().equals(((IOAddress) other).getIOAddressString());
    }

    @Override
    public int hashCode() {
        return getIOAddressString().hashCode();
    }

    @Override
    public String toString() {
        return text != null ? text : addressSpace + " " + refType + " " + module + " " + point;
    }
}
