/*
 * The configuration block of the CPU's own (local) communication setup as the CPU receives it:
 * either the block of the CPU module itself, numbered within the project's modules, or the block
 * of one local port with the status items it reports. Empty (no bytes) when made without
 * arguments.
 */
package com.renlalio.common.model.plc;

import java.util.Map;

import com.renlalio.common.compile.CompileContext;
import com.renlalio.common.model.ConfigData;
import com.renlalio.common.model.project.AdcProject;

public class LocalConfigData extends ConfigData {

    private final boolean empty;

    /** An empty block. */
    public LocalConfigData() {
        this.empty = true;
    }

    /**
     * The block of the CPU module: seq is its place in the configuration, totalModuleCount and
     * moduleCount the number of modules of the project and of the CPU's group.
     */
    public LocalConfigData(AdcProject project, CompileContext context, int seq, int totalModuleCount,
            int moduleCount) {
        this.empty = false;
    }

    /** The block of a local port of module, with the status items it reports by index. */
    public LocalConfigData(AdcProject project, CompileContext context, AdcExternalCommModule module,
            AdcCommPort port, Map<Integer, AdcIoStatusItem> statusItems) {
        this.empty = false;
    }

    @Override
    public int getSize() {
        if (empty) {
            return 0;
        }
        throw new UnsupportedOperationException("gap");
    }

    @Override
    public byte[] getBytes() {
        if (empty) {
            return new byte[0];
        }
        throw new UnsupportedOperationException("gap");
    }
}
