/*
 * Walks every base group, chassis and slot of one PLC and collects a pair of tag system id and
 * stop-mode value for each output point of each analog-output module whose reference resolves to a
 * project tag. It then writes those pairs to one binary file in the output directory. generate
 * does the whole job in one pass. It gathers the entries into a list first so their count can be
 * written ahead of them, then registers the file in the base generator's list of generated files.
 */
package unnamed;

import com.renlalio.common.compile.CompileContext;
import com.renlalio.common.model.ftp.StopModeEntry;
import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcCommonAoModule;
import com.renlalio.common.model.plc.AdcIoPoint;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.AdcSlot;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcTag;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * Exports the stop-mode values of the output points of all CommonAo modules of a PLC.
 *
 * <p>Binary format of the generated file:
 * <pre>
 *   int  (4 bytes big-endian) — number of entries
 *   For each entry:
 *     long (8 bytes) — system id of the point's tag
 *     int  (4 bytes) — stop-mode value (from getStopModeValue())
 * </pre>
 * Only entries for points whose refName resolves to a known tag are written.
 * If there are no entries the file is left empty.
 *
 * @see AdcCommonAoModule#getStopModeValue(int)
 */
public class AoStopModeExporter extends FileGenerator {

    /**
     * Source of the module tree; when null, generate writes nothing and returns an empty list.
     */
    private AdcPlc plc = null;
    /**
     * Used only to resolve each point's refName to a tag, so it must be non-null once the PLC has
     * any analog-output points.
     */
    private AdcProject projObj = null;

    public AoStopModeExporter(String fileName, File osDir, AdcProject projObj,
                               AdcPlc plcObj, CompileContext context) {
        super(fileName, osDir);
        this.plc = plcObj;
        this.projObj = projObj;
    }

    @Override
    public Vector<File> generate() {
        Vector<File> vRtnObj = new Vector<File>();
        if (plc == null) {
            return vRtnObj;
        }
        // Falls back to the generator's default directory when no output location is set.
        File outputDir = getOutputFile();
        if (outputDir == null) {
            outputDir = getDefaultDirectory();
        }
        File aoFile = new File(outputDir, getFileName());
        // Opening the stream creates or truncates the file before the scan, so a PLC without
        // matching points still produces a zero-byte file that is reported as generated.
        try (FileOutputStream fos = new FileOutputStream(aoFile);
             DataOutputStream dos = new DataOutputStream(fos)) {

            Vector<StopModeEntry> vData = new Vector<StopModeEntry>();

            for (AdcBaseGroup base : plc.getBaseGroups()) {
                Iterator<?> chassisIter = base.getChassis().iterator();
                while (chassisIter.hasNext()) {
                    AdcBaseChassis chassis = (AdcBaseChassis) chassisIter.next();
                    for (AdcSlot slot : chassis.getSlots()) {
                        AdcModule mi = slot.getAdminModule();
                        // Slots holding any other module type, or no module, are skipped.
                        if (mi instanceof AdcCommonAoModule) {
                            AdcCommonAoModule aoModule = (AdcCommonAoModule) mi;
                            for (AdcIoPoint ioPoint : aoModule.getOutPoints()) {
                                AdcTag tag = projObj.findTagBySysId(ioPoint.getRefName());
                                if (tag != null) {
                                    long lSysId = tag.getTagSystemId().getLongValue();
                                    // Point numbers start at 1 while stop-mode values are indexed
                                    // from 0, so point 3 reads index 2.
                                    int stopMode = aoModule.getStopModeValue(ioPoint.getPointNumber() - 1);
                                    vData.add(new StopModeEntry(lSysId, stopMode));
                                }
                            }
                        }
                    }
                }
            }

            // Example: two resolved points give 4 + 2 × 12 = 28 bytes.
            if (!vData.isEmpty()) {
                // Write number of entries as a 4-byte big endian integer
                dos.writeInt(vData.size());

                // Write the entries
                for (StopModeEntry stopModeInfo : vData) {
                    dos.writeLong(stopModeInfo.getSystemId());
                    dos.writeInt(stopModeInfo.getStopMode());
                }
            }

            this.addGeneratedFile(aoFile);
            vRtnObj = getGeneratedFiles();
        } catch (IOException e) {
            LegacyLogger.log(e);
            // A null return, unlike the empty list for a missing PLC, tells the caller the write
            // failed; a partly written file may remain on disk.
            vRtnObj = null;
        }

        return vRtnObj;
    }
}
