/*
 * The configuration block of the CPU's own (local) communication setup as the CPU receives it:
 * either the block of the CPU module itself, numbered within the project's modules, or the block
 * of one local port with the status items it reports. Empty (no bytes) when made without
 * arguments.
 */
package com.renlalio.common.model.plc;

import java.util.Map;
import java.util.TreeMap;

import com.renlalio.common.compile.CompileContext;
import com.renlalio.common.model.ConfigData;
import com.renlalio.common.model.project.AdcProject;

import unnamed.BitPacker;

public class LocalConfigData extends ConfigData {

    private final boolean empty;
    private final int[] counts;
    private final AdcCommPort port;
    private final Map<Integer, Integer> statusAddresses = new TreeMap<>();

    /** An empty block. */
    public LocalConfigData() {
        this.empty = true;
        this.counts = null;
        this.port = null;
    }

    /**
     * The block of the CPU module: seq is its place in the configuration, totalModuleCount and
     * moduleCount the number of modules of the project and of the CPU's group; three shorts.
     */
    public LocalConfigData(AdcProject project, CompileContext context, int seq, int totalModuleCount,
            int moduleCount) {
        this.empty = false;
        this.counts = new int[] { seq, totalModuleCount, moduleCount };
        this.port = null;
    }

    /**
     * The block of a local port of module, with the status items it reports by index: the port id
     * and the number of items (shorts), then for each item its index (short) and the address the
     * compiler gave its tag (int), in index order.
     */
    public LocalConfigData(AdcProject project, CompileContext context, AdcExternalCommModule module,
            AdcCommPort port, Map<Integer, AdcIoStatusItem> statusItems) {
        this.empty = false;
        this.counts = null;
        this.port = port;
        if (statusItems != null) {
            statusItems.forEach((index, item) -> statusAddresses.put(index,
                    context.getAddress(project.getTagnameDictionary().findTagBySysId(item.getRefName()))));
        }
    }

    @Override
    public int getSize() {
        if (empty) {
            return 0;
        }
        return counts != null ? 2 * counts.length : 4 + 6 * statusAddresses.size();
    }

    @Override
    public byte[] getBytes() {
        if (empty) {
            return new byte[0];
        }
        byte[] bytes = allocateBytes();
        if (counts != null) {
            for (int i = 0; i < counts.length; i++) {
                BitPacker.writeShort(counts[i], bytes, 2 * i);
            }
            return bytes;
        }
        BitPacker.writeShort(port.getPortId(), bytes, 0);
        BitPacker.writeShort(statusAddresses.size(), bytes, 2);
        int offset = 4;
        for (Map.Entry<Integer, Integer> entry : statusAddresses.entrySet()) {
            BitPacker.writeShort(entry.getKey(), bytes, offset);
            BitPacker.writeInt(entry.getValue(), bytes, offset + 2);
            offset += 6;
        }
        return bytes;
    }
}
