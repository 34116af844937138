/*
 * Result of a project compile: problems, block and table addresses, compiled items, force and I/O entries.
 */
package com.renlalio.common.compile;

import java.util.Collection;
import java.util.List;
import java.util.SortedSet;
import java.util.Vector;
import com.renlalio.common.model.tag.AdcForceTagEntry;
import unnamed.AddressRange;
import unnamed.CompileException;
import unnamed.SizeRange;

public class CompileContext {
    public CompileContext(String stringValue) {
        throw new UnsupportedOperationException("gap");
    }

    public int getAddress(Object value) {
        throw new UnsupportedOperationException("gap");
    }

    public AddressRange getAddressRange(int groupNum, int baseNum, int slotNum) {
        throw new UnsupportedOperationException("gap");
    }

    public int[] getAddresses(Object operands) {
        throw new UnsupportedOperationException("gap");
    }

    public int getBlockAddress(int value) {
        throw new UnsupportedOperationException("gap");
    }

    public int getBlockSize(int value) {
        throw new UnsupportedOperationException("gap");
    }

    public int getCodeSize() {
        throw new UnsupportedOperationException("gap");
    }

    public Collection getCompileTags() {
        throw new UnsupportedOperationException("gap");
    }

    public List<Object> getCompiledItems() {
        throw new UnsupportedOperationException("gap");
    }

    public int getDataLength() {
        throw new UnsupportedOperationException("gap");
    }

    public int getDataStart() {
        throw new UnsupportedOperationException("gap");
    }

    public List<IoAllocation> getEntries(int groupNum, int baseNum, int slotNum) {
        throw new UnsupportedOperationException("gap");
    }

    public Vector<AdcForceTagEntry> getForceData() {
        throw new UnsupportedOperationException("gap");
    }

    public CompileFunction getFunction(int blockId) {
        throw new UnsupportedOperationException("gap");
    }

    public byte[] getHmiConfig(int provisionVersion) {
        throw new UnsupportedOperationException("gap");
    }

    public Object getHmiConfigInfo() {
        throw new UnsupportedOperationException("gap");
    }

    public SortedSet getItemsOfType(int typeSysId) {
        throw new UnsupportedOperationException("gap");
    }

    public byte[] getMailConfig() {
        throw new UnsupportedOperationException("gap");
    }

    public Object getMailConfigInfo() {
        throw new UnsupportedOperationException("gap");
    }

    public int getMemorySize() {
        throw new UnsupportedOperationException("gap");
    }

    public int getMemoryUsage() {
        throw new UnsupportedOperationException("gap");
    }

    public int getPersistEnd() {
        throw new UnsupportedOperationException("gap");
    }

    public int getPersistStart() {
        throw new UnsupportedOperationException("gap");
    }

    public List<CompileException> getProblems() {
        throw new UnsupportedOperationException("gap");
    }

    public SizeRange getSizeRange(int groupNum, int baseNum, int slotNum) {
        throw new UnsupportedOperationException("gap");
    }

    public int getStatus() {
        throw new UnsupportedOperationException("gap");
    }

    public int getTableAddress() {
        throw new UnsupportedOperationException("gap");
    }

    public int getTableSize() {
        throw new UnsupportedOperationException("gap");
    }

    public Object resolveAddress(Object forceFlag) {
        throw new UnsupportedOperationException("gap");
    }

    public void setUsagePercent(int usagePercent) {
        throw new UnsupportedOperationException("gap");
    }
}
