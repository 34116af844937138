/*
 * System id of a tag: the prefix of its data type and a number, written prefix, dash and six
 * digits ("S32" 12 gives "S32-000012"). I/O tags use a prefix with group, base, slot and channel instead,
 * written prefix-group.base.slot.channel as AdcTag.lookupStatusBitLabel reads it ("ST-0.1.2.1"), or
 * group.base.slot.channel when the prefix is empty. setId hands out the next number the registered tags
 * leave free.
 */
package com.renlalio.common.model.tag;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import unnamed.TagRegistry;

@XmlAccessorType(XmlAccessType.FIELD)
public class AdcTagSystemId implements Cloneable, java.io.Serializable {

    private int dataType;
    private String prefix = "";
    private int number;
    private boolean io;
    private int group;
    private int base;
    private int slot;
    private int channel;

    public AdcTagSystemId() {
    }

    /**
     * A new id for a tag of the given type, with a number handed out by the project.
     */
    public AdcTagSystemId(int dataType) {
        this(dataType, true);
    }

    /**
     * An id for the given type; the number is handed out only when assign is set.
     */
    public AdcTagSystemId(int dataType, boolean assign) {
        this.dataType = dataType;
        this.prefix = prefixOf(dataType);
        if (assign) {
            setId();
        }
    }

    public AdcTagSystemId(int dataType, int number) {
        this(dataType, false);
        this.number = number;
    }

    /**
     * The id of an I/O point.
     */
    public AdcTagSystemId(int dataType, int group, int base, int slot, int channel) {
        this(dataType, false);
        setId(prefix, group, base, slot, channel);
    }

    /**
     * Parses an id written as getSysId writes it.
     */
    public AdcTagSystemId(String sysId) {
        AdcTagDefine.TagDataType type = AdcTagDefine.TagDataType.getEnum(sysId);
        dataType = type.getTypeNumber();
        String rest = sysId.trim();
        int start = 0;
        if (type != AdcTagDefine.TagDataType.UNKNOWN && rest.toUpperCase().startsWith(type.name())) {
            start = type.name().length();
        } else {
            while (start < rest.length() && !Character.isDigit(rest.charAt(start)) && rest.charAt(start) != '-') {
                start++;
            }
        }
        prefix = rest.substring(0, start);
        rest = rest.substring(start).trim();
        if (rest.startsWith("-")) {
            rest = rest.substring(1);
        }
        if (rest.contains(".")) {
            String[] parts = rest.split("\\.");
            setId(prefix, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
        } else if (!rest.isEmpty()) {
            number = Integer.parseInt(rest);
        }
    }

    private static String prefixOf(int dataType) {
        if (dataType == 180) {
            // a module's status bit, told apart from the module's point of the same number
            return "ST";
        }
        AdcTagDefine.TagDataType type = AdcTagDefine.TagDataType.getEnum(dataType);
        // an I/O point's id is written without a type name
        return type == AdcTagDefine.TagDataType.UNKNOWN || type.isIo() ? "" : type.name();
    }

    /**
     * Hands out the next free number of this id's prefix: one above the highest number the
     * registered tags use. An I/O point's id is its location and stays as it is.
     */
    public void setId() {
        if (!io) {
            number = highest(TagRegistry.getInstance().getAllTags()) + 1;
        }
    }

    /** The highest number of this prefix among the tags and their structure elements. */
    private int highest(List<AdcTag> tags) {
        int highest = 0;
        for (AdcTag tag : tags) {
            AdcTagSystemId id = tag.getTagSystemId();
            if (id != null && id != this && !id.io && prefix.equals(id.prefix)) {
                highest = Math.max(highest, id.number);
            }
            highest = Math.max(highest, highest(tag.getStructureElements()));
        }
        return highest;
    }

    /**
     * Changes the id to the given type and hands out a number for it.
     */
    public void setId(int dataType) {
        this.dataType = dataType;
        this.prefix = prefixOf(dataType);
        io = false;
        setId();
    }

    /**
     * Makes this the id of an I/O point.
     */
    public void setId(String prefix, int group, int base, int slot, int channel) {
        this.prefix = prefix;
        this.group = group;
        this.base = base;
        this.slot = slot;
        this.channel = channel;
        io = true;
    }

    /**
     * Drops the handed-out number, keeping the type; an I/O point's id keeps its location.
     */
    public void clear() {
        number = 0;
    }

    public int getDataType() {
        return dataType;
    }

    public String getPrefix() {
        return prefix;
    }

    public int getNumber() {
        return number;
    }

    public boolean isIo() {
        return io;
    }

    public int getGroup() {
        return group;
    }

    public int getBase() {
        return base;
    }

    public int getSlot() {
        return slot;
    }

    public int getChannel() {
        return channel;
    }

    public String getSysId() {
        return io ? prefix + (prefix.isEmpty() ? "" : "-") + group + "." + base + "." + slot + "." + channel : prefix + "-" + String.format("%06d", number);
    }

    /**
     * The id as the number the PLC knows the tag by.
     */
    public long getLongValue() {
        long low = io ? (group << 24) | (base << 16) | (slot << 8) | channel : number;
        return ((long) dataType << 32) | (low & 0xFFFFFFFFL);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AdcTagSystemId && getSysId().equals(((AdcTagSystemId) other).getSysId());
    }

    @Override
    public int hashCode() {
        return getSysId().hashCode();
    }

    @Override
    public String toString() {
        return getSysId();
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
