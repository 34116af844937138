/*
 * I/O address of a tag: the address space, the kind of point, the module and the point number,
 * or an address given as text. UNSET stands for no address at all.
 */
package com.renlalio.common.model.tag;

import com.renlalio.common.model.plc.AdcModuleKey;

import java.util.Objects;

public class IOAddress implements Comparable<IOAddress> {

    /**
     * Address spaces of I/O points, as a module definition names them.
     */
    public enum AddressSpace {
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
        return (refType != null ? refType.toString() : "") + module.getGroup() + "." + module.getBase() + "." + module.getSlot() + "." + point;
    }

    @Override
    public int compareTo(IOAddress other) {
        if (text != null || other.text != null) {
            return String.valueOf(text).compareTo(String.valueOf(other.text));
        }
        int byPoint = Integer.compare(point, other.point);
        return byPoint != 0 ? byPoint : String.valueOf(refType).compareTo(String.valueOf(other.refType));
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof IOAddress)) {
            return false;
        }
        IOAddress o = (IOAddress) other;
        return Objects.equals(text, o.text) && addressSpace == o.addressSpace && Objects.equals(refType, o.refType)
                && Objects.equals(module, o.module) && point == o.point;
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, addressSpace, refType, module, point);
    }

    @Override
    public String toString() {
        return text != null ? text : addressSpace + " " + refType + " " + module + " " + point;
    }
}
