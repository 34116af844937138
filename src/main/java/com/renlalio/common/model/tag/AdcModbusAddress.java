/*
 * Modbus address allocation of a project: address ranges per tag kind and mapping options.
 */
package com.renlalio.common.model.tag;

import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdcModbusAddress implements Cloneable {
    private boolean analogInputMapSingleOption;

    private boolean analogOutputMapSingleOption;

    private boolean exceptionOption;

    private boolean int32ArrayMapSingleOption;

    private boolean int32MapSingleOption;

    private boolean wordSwap;

    /** Highest offset from a base address that a Modbus address can take. */
    private static final int MAX_OFFSET = 65536;

    /** Addresses in use, by the base address of their table; an address is a bit at its offset. */
    private transient Map<Integer, BitSet> used = new HashMap<>();

    public AdcModbusAddress() {
    }

    private static int typeCode(Object dataType) {
        return dataType instanceof Number ? ((Number) dataType).intValue() : 0;
    }

    private BitSet table(Object dataType) {
        return used.computeIfAbsent(getBaseAddress(dataType), base -> new BitSet());
    }

    /**
     * Marks numAddrs addresses from the absolute start address as used; a start of 0 or below
     * means the tag has no address, and nothing is marked.
     */
    private void mark(Object dataType, int startAddr, int numAddrs, boolean inUse) {
        if (startAddr <= 0 || numAddrs <= 0) {
            return;
        }
        int offset = startAddr - getBaseAddress(dataType);
        if (offset < 0) {
            return;
        }
        table(dataType).set(offset, offset + numAddrs, inUse);
    }

    /** Records the tag's addresses from the absolute start address. */
    public void allocateAddresses(AdcTag tagCopy, int baseModbusAddr) {
        int numAddrs = getNumAddresses(tagCopy);
        mark(tagCopy.getDataType(), baseModbusAddr, numAddrs, true);
        tagCopy.basicSetModbusStartAddr(baseModbusAddr);
        tagCopy.basicSetModbusLastAddr(baseModbusAddr + numAddrs - 1);
    }

    public void allocateExplicitNum(Object dataType, Integer startAddr, int newNumAddrs) {
        mark(dataType, startAddr == null ? 0 : startAddr, newNumAddrs, true);
    }

    public void allocateExplicitRange(Object dataType, Object modbusStartAddr, Object modbusLastAddr) {
        int start = typeCode(modbusStartAddr);
        mark(dataType, start, typeCode(modbusLastAddr) - start + 1, true);
    }

    /** A new allocation of the same options holding the addresses of the given tags. */
    public AdcModbusAddress create(List<AdcTag> availableTagList) {
        AdcModbusAddress created = clone();
        created.used = new HashMap<>();
        for (AdcTag tag : availableTagList) {
            created.allocateExplicitRange(tag.getDataType(), tag.getModbusStartAddr(), tag.getModbusLastAddr());
        }
        return created;
    }

    public void deallocateExplicitNum(int oldDataType, int origStartAddr, int origNumAddrs) {
        mark(oldDataType, origStartAddr, origNumAddrs, false);
    }

    public void deallocateExplicitRange(Object dataType, Object modbusStartAddr, Object modbusLastAddr) {
        int start = typeCode(modbusStartAddr);
        mark(dataType, start, typeCode(modbusLastAddr) - start + 1, false);
    }

    /** The first absolute start address from value on where the whole tag fits. */
    public int findNextAvailNum(AdcTag tagCopy, int value) {
        int base = getBaseAddress(tagCopy.getDataType());
        int numAddrs = getNumAddresses(tagCopy);
        for (int start = Math.max(value, base + 1); start - base + numAddrs - 1 <= MAX_OFFSET; start++) {
            if (isAvailable(tagCopy.getDataType(), start, 0, numAddrs)) {
                return start;
            }
        }
        throw new IllegalArgumentException("No free Modbus addresses for tag \"" + tagCopy.getTagName() + "\"");
    }

    /**
     * Modbus addresses one value of the type takes: one coil or 16-bit register, two registers for
     * 32-bit values unless 32-bit integers or analog integers are mapped to single registers.
     */
    public int getAddressSize(int dataType) {
        AdcTagDefine.TagDataType type = AdcTagDefine.TagDataType.getEnum(dataType);
        AdcTagDefine.TagDataType unit = type.getDeepestUnitType();
        if (unit == AdcTagDefine.TagDataType.S32) {
            boolean single = type.getRank() > 0 ? int32ArrayMapSingleOption : int32MapSingleOption;
            return single ? 1 : 2;
        }
        if (unit == AdcTagDefine.TagDataType.ANALOG32_IN || unit == AdcTagDefine.TagDataType.ANALOG32_OUT) {
            return (unit == AdcTagDefine.TagDataType.ANALOG32_IN ? analogInputMapSingleOption : analogOutputMapSingleOption) ? 1 : 2;
        }
        if (unit.getSizeInBytes(true, 1) == 4) {
            return 2;
        }
        return 1;
    }

    public boolean getAnalogInputMapSingleOption() {
        return analogInputMapSingleOption;
    }

    public boolean getAnalogOutputMapSingleOption() {
        return analogOutputMapSingleOption;
    }

    /**
     * The base of the Modbus table of the type, one of the four tables of the Modbus address file
     * (ModbusAddressFileWriter): discrete inputs from 100000 for discrete input points, input
     * registers from 300000 for analog input points, coils from 0 for other Boolean tags, holding
     * registers from 400000 for other numbers and strings; structures and unknown types have none (0).
     */
    public static int getBaseAddress(Object typeNumber) {
        AdcTagDefine.TagDataType type = AdcTagDefine.TagDataType.getEnum(typeCode(typeNumber)).getDeepestUnitType();
        if (type == null || type.getGroup() == null) {
            return 0;
        }
        if (type == AdcTagDefine.TagDataType.DISCRETE_IN) {
            return 100000;
        }
        if (type == AdcTagDefine.TagDataType.ANALOG32_IN || type == AdcTagDefine.TagDataType.ANALOGF32_IN) {
            return 300000;
        }
        switch (type.getGroup()) {
            case INT:
            case FLOAT:
            case TEXT:
                return 400000;
            default:
                return 0;
        }
    }

    /** Addresses one element of the tag takes. */
    public int getBasicNumAddresses(AdcTag adcTag) {
        return (adcTag.isStringTag() ? AdcString.ModbusSize(adcTag.getStrLength()) : 1) * getAddressSize(adcTag.getDataType());
    }

    public boolean getExceptionOption() {
        return exceptionOption;
    }

    public boolean getInt32ArrayMapSingleOption() {
        return int32ArrayMapSingleOption;
    }

    public boolean getInt32MapSingleOption() {
        return int32MapSingleOption;
    }

    /** Addresses the whole tag takes, every element counted. */
    public int getNumAddresses(AdcTag adcTag) {
        return adcTag.getModbusAddressUnits() * getAddressSize(adcTag.getDataType());
    }

    public boolean getWordSwap() {
        return wordSwap;
    }

    public boolean isAvailable(AdcTag tagCopy, int baseModbusAddr) {
        return isAvailable(tagCopy.getDataType(), baseModbusAddr, 0, getNumAddresses(tagCopy));
    }

    /**
     * Whether newNumAddrs addresses from the absolute start (plus offset) lie above the base of
     * the type's table, within it, and are all free.
     */
    public boolean isAvailable(Object type, int startAddr, int offset, int newNumAddrs) {
        int first = startAddr + offset - getBaseAddress(type);
        if (first < 1 || first + newNumAddrs - 1 > MAX_OFFSET) {
            return false;
        }
        BitSet table = used.get(getBaseAddress(type));
        return table == null || table.get(first, first + newNumAddrs).isEmpty();
    }

    /** The highest offset from the base where the whole tag still fits, free; null when none. */
    public Integer lastAvailOffsetNoAlloc(AdcTag adcTag) {
        int base = getBaseAddress(adcTag.getDataType());
        int numAddrs = getNumAddresses(adcTag);
        for (int offset = MAX_OFFSET - numAddrs + 1; offset >= 1; offset--) {
            if (isAvailable(adcTag.getDataType(), base + offset, 0, numAddrs)) {
                return offset;
            }
        }
        return null;
    }

    /** The lowest offset from the base where units values of the type fit, free; null when none. */
    public Integer nextAvailOffsetNoAlloc(Object type, Object units) {
        int base = getBaseAddress(type);
        int numAddrs = typeCode(units) * getAddressSize(typeCode(type));
        for (int offset = 1; offset + numAddrs - 1 <= MAX_OFFSET; offset++) {
            if (isAvailable(type, base + offset, 0, numAddrs)) {
                return offset;
            }
        }
        return null;
    }

    public void setAnalogInputMapSingleOption(boolean analogInputMapSingleOption) {
        this.analogInputMapSingleOption = analogInputMapSingleOption;
    }

    public void setAnalogOutputMapSingleOption(boolean analogOutputMapSingleOption) {
        this.analogOutputMapSingleOption = analogOutputMapSingleOption;
    }

    public void setExceptionOption(boolean exceptionOption) {
        this.exceptionOption = exceptionOption;
    }

    public void setInt32ArrayMapSingleOption(boolean int32ArrayMapSingleOption) {
        this.int32ArrayMapSingleOption = int32ArrayMapSingleOption;
    }

    public void setInt32MapSingleOption(boolean int32MapSingleOption) {
        this.int32MapSingleOption = int32MapSingleOption;
    }

    public void setWordSwap(boolean wordSwap) {
        this.wordSwap = wordSwap;
    }

    @Override
    public AdcModbusAddress clone() {
        try {
            AdcModbusAddress copy = (AdcModbusAddress) super.clone();
            copy.used = new HashMap<>();
            used.forEach((base, table) -> copy.used.put(base, (BitSet) table.clone()));
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
