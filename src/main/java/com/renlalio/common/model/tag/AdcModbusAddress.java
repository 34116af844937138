/*
 * Modbus address allocation of a project: address ranges per tag kind and mapping options.
 */
package com.renlalio.common.model.tag;

import java.util.List;

public class AdcModbusAddress implements Cloneable {
    private boolean analogInputMapSingleOption;

    private boolean analogOutputMapSingleOption;

    private boolean exceptionOption;

    private boolean int32ArrayMapSingleOption;

    private boolean int32MapSingleOption;

    private boolean wordSwap;

    public AdcModbusAddress() {
    }

    public void allocateAddresses(AdcTag tagCopy, int baseModbusAddr) {
        throw new UnsupportedOperationException("gap");
    }

    public void allocateExplicitNum(Object dataType, Integer startAddr, int newNumAddrs) {
        throw new UnsupportedOperationException("gap");
    }

    public void allocateExplicitRange(Object dataType, Object modbusStartAddr, Object modbusLastAddr) {
        throw new UnsupportedOperationException("gap");
    }

    public AdcModbusAddress create(List<AdcTag> availableTagList) {
        throw new UnsupportedOperationException("gap");
    }

    public void deallocateExplicitNum(int oldDataType, int origStartAddr, int origNumAddrs) {
        throw new UnsupportedOperationException("gap");
    }

    public void deallocateExplicitRange(Object dataType, Object modbusStartAddr, Object modbusLastAddr) {
        throw new UnsupportedOperationException("gap");
    }

    public int findNextAvailNum(AdcTag tagCopy, int value) {
        throw new UnsupportedOperationException("gap");
    }

    public int getAddressSize(int dataType) {
        throw new UnsupportedOperationException("gap");
    }

    public boolean getAnalogInputMapSingleOption() {
        return analogInputMapSingleOption;
    }

    public boolean getAnalogOutputMapSingleOption() {
        return analogOutputMapSingleOption;
    }

    public static int getBaseAddress(Object typeNumber) {
        throw new UnsupportedOperationException("gap");
    }

    public int getBasicNumAddresses(AdcTag adcTag) {
        throw new UnsupportedOperationException("gap");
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

    public int getNumAddresses(AdcTag adcTag) {
        throw new UnsupportedOperationException("gap");
    }

    public boolean getWordSwap() {
        return wordSwap;
    }

    public boolean isAvailable(AdcTag tagCopy, int baseModbusAddr) {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isAvailable(Object type, int startAddr, int value3, int newNumAddrs) {
        throw new UnsupportedOperationException("gap");
    }

    public Integer lastAvailOffsetNoAlloc(AdcTag adcTag) {
        throw new UnsupportedOperationException("gap");
    }

    public Integer nextAvailOffsetNoAlloc(Object value, Object value2) {
        throw new UnsupportedOperationException("gap");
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
            return (AdcModbusAddress) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
