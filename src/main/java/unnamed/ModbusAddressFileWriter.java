/*
 * Writes a binary Modbus address map for a project. generate assigns Modbus addresses to the
 * project's tags, takes the coil, discrete input, input register and holding register lists from
 * ModbusAddressHelper, and merges runs of contiguous items in each. It then writes a header of
 * section counts followed by every range as start, count and system id. sectionCounts is filled by
 * generate before writeHeader reads it, so that order must hold. The generated-file list is
 * returned even when writing fails.
 */
package unnamed;

import com.renlalio.common.model.ftp.ModbusRangeItem;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcModbusAddress;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

public class ModbusAddressFileWriter extends FileGenerator {
    private AdcProject project;
    /**
     * One range count per section, in the file's section order; rewritten on each generate.
     */
    private short[] sectionCounts;

    public ModbusAddressFileWriter() {
        super();
        this.project = null;
        this.sectionCounts = new short[4];
    }

    public ModbusAddressFileWriter(String fileName, File outputDir, AdcProject project) {
        super(fileName, outputDir);
        this.project = project;
        this.sectionCounts = new short[4];
    }

    @Override
    @SuppressWarnings("unchecked")
    public Vector generate() {
        File output = getOutputFile();
        File openFile = (output == null) ? new File(getDefaultDirectory(), getFileName()) : new File(output, getFileName());
        // The four helper lists below are read after this call, so it must come first.
        ModbusAddressHelper.assignAddresses(project.getModbusAddrOption(), project.getTags());
// Write data to file
// 0=coils, 1=discrete inputs, 2=input registers, 3=holding registers
        Vector<ModbusRangeItem> vCoils = mergeRanges(ModbusAddressHelper.getCoils());
        Vector<ModbusRangeItem> vDiscrInput = mergeRanges(ModbusAddressHelper.getDiscreteInputs());
        Vector<ModbusRangeItem> vAnalInput = mergeRanges(ModbusAddressHelper.getInputRegisters());
        Vector<ModbusRangeItem> vHoldReg = mergeRanges(ModbusAddressHelper.getHoldingRegisters());
        // Counts are narrowed to short, so a section with more than 32767 ranges would wrap to a
        // negative value in the header.
        sectionCounts[0] = (short) vCoils.size();
        sectionCounts[1] = (short) vDiscrInput.size();
        sectionCounts[2] = (short) vAnalInput.size();
        sectionCounts[3] = (short) vHoldReg.size();
        try {
            FileOutputStream fs = new FileOutputStream(openFile);
            DataOutputStream stream = new DataOutputStream(fs);
// Write header data
            writeHeader(stream);
// Write Coils
            writeRanges(stream, vCoils);
// Write Discrete Input
            writeRanges(stream, vDiscrInput);
// Write Analog Input
            writeRanges(stream, vAnalInput);
// Write Holding Register
            writeRanges(stream, vHoldReg);
            stream.close();
            fs.close();
            addGeneratedFile(openFile);
        } catch (Exception e) {
            LegacyLogger.log(e);
        }
        return getGeneratedFiles();
    }

    /**
     * Merges consecutive items into one range when the next item is in the same block with an
     * index one higher, the earlier item's data type has a nonzero address size, and the next
     * start address directly follows the earlier end. A merged range keeps the first item's start
     * address and system id and sums the lengths; e.g. [10..11] at index 5 and [12..13] at index 6
     * in one block give start 10, size 4, and a following [20..20] starts a new range of size 1.
     * Null or empty input gives an empty result.
     */
    private Vector<ModbusRangeItem> mergeRanges(Vector<ModbusRangeItem> v) {
        Vector<ModbusRangeItem> outputV = new Vector<>();
        if (v == null) {
            return outputV;
        }
        int count = v.size();
        if (count <= 0) {
            return outputV;
        }
        ModbusRangeItem pItem = null;
        ModbusRangeItem mbItem = v.firstElement();
        // First item of the current run of contiguous items
        ModbusRangeItem startItem = mbItem;
        pItem = mbItem;
        int runningCount = 0;
        int size = 0;
        boolean bOK = true;
        int i = 1;
        int totalSize = 0;
        AdcModbusAddress option = project.getModbusAddrOption();
        size = option.getAddressSize(pItem.getDataType());
        totalSize = mbItem.getEndAddress() - mbItem.getStartAddress() + 1;
        runningCount = 1;
        // i runs up to count inclusive. Each pass either extends the run, closes it and starts a
        // new one at the current item, or, at i == count, flushes the last run. So every input
        // item lands in exactly one output range, and only neighbours in list order are compared.
        while (i <= count) {
            if (i < count) {
                mbItem = v.get(i);
                int pEnd = pItem.getEndAddress();
                int mbStart = mbItem.getStartAddress();
// Determine if continuous
                int block1 = SramAddress.getBlock(pItem.getSystemId());
                int block2 = SramAddress.getBlock(mbItem.getSystemId());
                int index1 = SramAddress.getIndex(pItem.getSystemId());
                int index2 = SramAddress.getIndex(mbItem.getSystemId());
                bOK = (block2 == block1) && (index2 == (index1 + 1));
                if (bOK) {
// Merge only items with an address size and adjacent addresses
                    size = option.getAddressSize(pItem.getDataType());
                    bOK = (size != 0) && (mbStart == (pEnd + 1));
                }
                if (bOK) {
                    pItem = mbItem;
                    totalSize += (pItem.getEndAddress() - pItem.getStartAddress()) + 1;
                    runningCount++;
                    i++;
                } else {
                    // The run ends at the previous item; the current item then becomes the start
                    // of the next run.
                    if (runningCount > 1) {
                        ModbusRangeItem tempItem = this.copyRange(startItem, totalSize);
                        outputV.add(tempItem);
                    } else {
// Just add range
                        int mbEnd = startItem.getEndAddress();
                        if (size > 0) {
                            ModbusRangeItem tempItem = this.copyRange(startItem, mbEnd - startItem.getStartAddress() + 1);
                            outputV.add(tempItem);
                        } else {
                            ModbusRangeItem tempItem = this.copyRange(startItem, mbEnd - startItem.getStartAddress() + 1);
                            outputV.add(tempItem);
                        }
                    }
// Reset for next set
                    startItem = mbItem;
                    pItem = startItem;
                    totalSize = pItem.getEndAddress() - pItem.getStartAddress() + 1;
                    runningCount = 1;
                    i++;
                }
            } else {
// END
                if (runningCount > 1) {
// Create new entry
                    ModbusRangeItem tempItem = this.copyRange(startItem, totalSize);
                    outputV.add(tempItem);
                } else {
                    if (size > 0) {
// FFU
                        ModbusRangeItem tempItem = this.copyRange(startItem, startItem.getEndAddress() - startItem.getStartAddress() + 1);
                        outputV.add(tempItem);
                    } else {
// Just add range
                        ModbusRangeItem tempItem = this.copyRange(startItem, startItem.getEndAddress() - startItem.getStartAddress() + 1);
                        outputV.add(tempItem);
                    }
                }
                break;
            }
        }
        return outputV;
    }

    /**
     * Only start address, size and system id are carried over from the source item.
     */
    private ModbusRangeItem copyRange(ModbusRangeItem pItem, int newSize) {
        ModbusRangeItem mbItem = new ModbusRangeItem();
        mbItem.setStartAddress(pItem.getStartAddress());
        mbItem.setSize(newSize);
        mbItem.setSystemId(pItem.getSystemId());
        return mbItem;
    }

    /**
     * The header is the section count 4 as a short followed by the four counts, each big-endian.
     */
    private void writeHeader(DataOutputStream stream) {
        try {
// Data order is as follows: # of sections, Coils, Discrete Input, Analog Input, Holding Reg.
            stream.writeShort(4);
            for (int i = 0; i < 4; i++) {
                stream.writeShort(sectionCounts[i]);
            }
        } catch (Exception e) {
            LegacyLogger.log(e);
        }
    }

    /**
     * Each range is written as a 16-bit start address, a 16-bit count and a 64-bit system id;
     * writeShort keeps only the low 16 bits. A failure on one item is logged and writing continues
     * with the next.
     */
    private void writeRanges(DataOutputStream stream, Vector v) {
        for (int i = 0; i < v.size(); i++) {
            ModbusRangeItem pItem = (ModbusRangeItem) v.get(i);
            try {
                stream.writeShort(pItem.getStartAddress());
                stream.writeShort(pItem.getCount());
                stream.writeLong(pItem.getSystemId());
            } catch (Exception e) {
                LegacyLogger.log(e);
            }
        }
    }
}
