/*
 * Result of a project compile: problems, block and table addresses, compiled items, force and I/O entries.
 * Status 0 is a compile without errors, 1 one with errors. The blocks follow the block numbers the
 * block table reads: 0x0B is the code, 0x0C the data memory of the tags, 0x29 the compiler's
 * registers, 0x2A its value area (force flags and values, scan strings) and 0x3D the table of
 * the constants' persistent symbols; this numbering was chosen here. So was what the compiled items
 * are: the retentive tags, each with its rows, columns, address and size; sram_tbl.cfg lists their
 * ids and ssid_tbl.cfg their places, in the section of their data type.
 */
package com.renlalio.common.compile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcForceTagEntry;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagSystemId;
import unnamed.AddressRange;
import unnamed.Breakpoint;
import unnamed.CompileException;
import unnamed.MemoryMap;
import unnamed.SizeRange;
import unnamed.SramAddress;

public class CompileContext {
    public static final int CODE_BLOCK = 0x0B;
    public static final int DATA_BLOCK = 0x0C;
    public static final int REGISTER_BLOCK = 0x29;
    public static final int VALUE_BLOCK = 0x2A;
    public static final int CONSTANT_BLOCK = 0x3D;

    private final List<CompileException> problems;
    private final int status;
    private MemoryMap memoryMap;
    private final Map<Integer, CompileFunction> blocks = new HashMap<Integer, CompileFunction>();
    private final Map<Integer, CompileFunction> functions = new HashMap<Integer, CompileFunction>();
    private final SortedSet<CompiledElement> compiledItems = new TreeSet<CompiledElement>();
    private Vector<AdcForceTagEntry> forceData = new Vector<AdcForceTagEntry>();
    private Collection compileTags = new ArrayList();
    private int codeSize;
    private int dataStart;
    private int dataLength;
    private int memorySize = 1;
    private int usagePercent;
    private byte[] mailConfig = new byte[0];
    /** The rungs of the tasks' code by the address of their first statement, in code order. */
    private final TreeMap<Integer, Breakpoint> rungs = new TreeMap<Integer, Breakpoint>();

    public CompileContext(String message) {
        this.problems = new ArrayList<CompileException>();
        this.problems.add(new CompileException(null, CompileException.ErrorCode.INTERNAL_ERROR,
                CompileException.Severity.error, message));
        this.status = 1;
    }

    /** A finished compile: its problems, with status 1 when one of them is more than a warning. */
    public CompileContext(List<CompileException> problems, boolean failed) {
        this.problems = new ArrayList<CompileException>(problems);
        this.status = failed ? 1 : 0;
    }

    public void setMemoryMap(MemoryMap memoryMap) {
        this.memoryMap = memoryMap;
    }

    public void setBlock(int blockId, int address, int size) {
        blocks.put(blockId, new CompileFunction(address, size));
    }

    public void setFunction(int blockId, int address, int size) {
        functions.put(blockId, new CompileFunction(address, size));
    }

    public void setLayout(int codeSize, int dataStart, int dataLength, int memorySize) {
        this.codeSize = codeSize;
        this.dataStart = dataStart;
        this.dataLength = dataLength;
        this.memorySize = memorySize;
    }

    public void setForceData(Vector<AdcForceTagEntry> forceData) {
        this.forceData = forceData;
    }

    public void setCompileTags(Collection compileTags) {
        this.compileTags = compileTags;
    }

    /**
     * The address of a tag, a data operand or a value the compiler placed, or of a rung's (a
     * breakpoint's) first statement; 0 when it has none.
     */
    public int getAddress(Object value) {
        if (value instanceof Breakpoint) {
            for (Map.Entry<Integer, Breakpoint> rung : rungs.entrySet()) {
                if (rung.getValue().equals(value)) {
                    return rung.getKey();
                }
            }
            return 0;
        }
        if (memoryMap == null || value == null) {
            return 0;
        }
        if (value instanceof AdcDataOperand) {
            value = ((AdcDataOperand) value).getTag();
        }
        return (int) (value instanceof AdcAbstractTag ? memoryMap.getCanonicalAddress((AdcAbstractTag) value) & 0x0FFFFFFF
                : memoryMap.getValueAddress(value));
    }

    public AddressRange getAddressRange(int groupNum, int baseNum, int slotNum) {
        return null;
    }

    public int[] getAddresses(Object operands) {
        Object[] items = operands instanceof Object[] ? (Object[]) operands
                : operands instanceof Collection ? ((Collection<?>) operands).toArray() : new Object[] { operands };
        int[] addresses = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            addresses[i] = getAddress(items[i]);
        }
        return addresses;
    }

    /** Records the address of a rung's first statement; a rung keeps the first one recorded. */
    public void setRungAddress(Breakpoint rung, int address) {
        if (!rungs.containsValue(rung)) {
            rungs.put(address, rung);
        }
    }

    /** The rung whose statements hold the code address: the last one starting at or before it, else the first. */
    public Breakpoint getRungAt(int address) {
        Map.Entry<Integer, Breakpoint> rung = rungs.floorEntry(address);
        return rung != null ? rung.getValue() : rungs.isEmpty() ? null : rungs.firstEntry().getValue();
    }

    /** The rung starting next after the code address; after the last, the first (the next scan's). */
    public Breakpoint getRungAfter(int address) {
        Map.Entry<Integer, Breakpoint> rung = rungs.higherEntry(address);
        return rung != null ? rung.getValue() : rungs.isEmpty() ? null : rungs.firstEntry().getValue();
    }

    public int getBlockAddress(int value) {
        CompileFunction block = blocks.get(value);
        return block == null ? 0 : block.getAddress();
    }

    public int getBlockSize(int value) {
        CompileFunction block = blocks.get(value);
        return block == null ? 0 : block.getSize();
    }

    public int getCodeSize() {
        return codeSize;
    }

    public Collection getCompileTags() {
        return compileTags;
    }

    /** The retentive tags, by system id: sram_tbl.cfg lists them, ssid_tbl.cfg their places by type. */
    public SortedSet<CompiledElement> getCompiledItems() {
        return compiledItems;
    }

    public void addCompiledItem(CompiledElement item) {
        compiledItems.add(item);
    }

    public int getDataLength() {
        return dataLength;
    }

    public int getDataStart() {
        return dataStart;
    }

    /**
     * The I/O of the module in that slot: for each kind (discrete input 11 and output 12, analog
     * input 41 and output 42, by data type), the start and length in bytes of the memory its
     * point tags take, each its whole place in the layout (MemoryMap.placeSize).
     */
    public List<IoAllocation> getEntries(int groupNum, int baseNum, int slotNum) {
        List<IoAllocation> entries = new ArrayList<IoAllocation>();
        int[] types = { 11, 12, 41, 42 };
        for (int k = 0; k < types.length; k++) {
            long start = Long.MAX_VALUE;
            long end = 0;
            for (Object item : compileTags) {
                AdcTagSystemId id = item instanceof AdcTag ? ((AdcTag) item).getTagSystemId() : null;
                if (id != null && id.isIo() && id.getDataType() == types[k] && id.getGroup() == groupNum
                        && id.getBase() == baseNum && id.getSlot() == slotNum) {
                    long address = getAddress(item);
                    start = Math.min(start, address);
                    end = Math.max(end, address + MemoryMap.placeSize(((AdcTag) item).getDataSize()));
                }
            }
            if (end > 0) {
                entries.add(new IoAllocation(IoAllocation.IoKind.values()[k], (int) start, (int) (end - start)));
            }
        }
        return entries;
    }

    public Vector<AdcForceTagEntry> getForceData() {
        return forceData;
    }

    public CompileFunction getFunction(int blockId) {
        return functions.get(blockId);
    }

    public byte[] getHmiConfig(int provisionVersion) {
        return new byte[0];
    }

    public Object getHmiConfigInfo() {
        return null;
    }

    /** The compiled items whose system id carries the data type typeSysId (SramAddress.getBlock). */
    public SortedSet getItemsOfType(int typeSysId) {
        SortedSet<CompiledElement> items = new TreeSet<CompiledElement>();
        for (CompiledElement item : compiledItems) {
            if (SramAddress.getBlock(item.getSysId()) == typeSysId) {
                items.add(item);
            }
        }
        return items;
    }

    /** The mail accounts as mail.cfg gives them to the CPU. */
    public byte[] getMailConfig() {
        return mailConfig;
    }

    public void setMailConfig(byte[] mailConfig) {
        this.mailConfig = mailConfig;
    }

    public Object getMailConfigInfo() {
        return null;
    }

    public int getMemorySize() {
        return memorySize;
    }

    /** The share of the memory in use, in percent, as last set. */
    public int getMemoryUsage() {
        return usagePercent;
    }

    /** Retentive data lies at the start of the data memory, within the tags' block. */
    public int getPersistEnd() {
        return dataStart + dataLength;
    }

    public int getPersistStart() {
        return dataStart;
    }

    public List<CompileException> getProblems() {
        return problems;
    }

    public SizeRange getSizeRange(int groupNum, int baseNum, int slotNum) {
        return null;
    }

    public int getStatus() {
        return status;
    }

    public int getTableAddress() {
        return getBlockAddress(VALUE_BLOCK);
    }

    public int getTableSize() {
        return getBlockSize(VALUE_BLOCK);
    }

    /** The address of a force flag or force value. */
    public Object resolveAddress(Object forceFlag) {
        return Integer.valueOf(getAddress(forceFlag));
    }

    public void setUsagePercent(int usagePercent) {
        this.usagePercent = usagePercent;
    }
}
