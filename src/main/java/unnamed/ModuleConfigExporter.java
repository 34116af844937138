/*
 * Writes a binary module-configuration file for one PLC. It walks the local base group as group 0,
 * then remote groups 1 to 99, the chassis 1 to 5 in each group and every slot in each chassis,
 * emitting tagged records for interface, module and local configuration. When the product supports
 * drives, it then adds drive records for native drives in node-number order. Each writer returns
 * how many records it counted, and generate sums these to decide whether to append the single
 * terminating byte. The project and compile context are used only by getLocalConfigData.
 */
package unnamed;

import com.renlalio.common.compile.CompileContext;
import com.renlalio.common.model.ConfigData;
import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcGsDriveModule;
import com.renlalio.common.model.plc.AdcHsConfigInterfaceModule;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.project.AdcProject;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

public class ModuleConfigExporter extends FileGenerator {
    /**
     * The PLC is required by generate; the project and compile context only feed
     * getLocalConfigData and may be whatever the caller supplies.
     */
    private AdcProject project = null;
    private AdcPlc plc = null;
    private CompileContext compileContext = null;

    public ModuleConfigExporter(String fileName, File file, AdcProject adcProject, AdcPlc adcPlc, CompileContext compileContext) {
        super(fileName, file);
        this.project = adcProject;
        this.plc = adcPlc;
        this.compileContext = compileContext;
    }

    @Override
    public Vector<File> generate() {
        // A missing PLC is reported through setMessage and a null return, so callers can tell this
        // failure apart from a normal file list.
        if (this.plc == null) {
            setMessage("Cannot generate module configuration because CPU is missing");
            return null;
        }
        // A set output file is treated as a directory and getFileName is appended to it; without
        // one, the default directory is used.
        File outputFile = getOutputFile();
        if (outputFile == null) {
            outputFile = new File(getDefaultDirectory(), getFileName());
        } else {
            outputFile = new File(outputFile, getFileName());
        }
        // Try-with-resources closes both streams even when a writer throws; the exception is then
        // logged, null is returned, and the partly written file is never added to the generated
        // files.
        try (FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
             DataOutputStream dataOutputStream = new DataOutputStream(fileOutputStream)) {
            // Java evaluates the operands of + from left to right, so all local-group records
            // always come before the remote-group records, which in turn come before any drive
            // records.
            int recordCount = writeLocalGroup(dataOutputStream) + writeRemoteGroups(dataOutputStream);
            if (ProductFeatures.isEdriveSupported()) {
                recordCount += writeEdriveConfigs(dataOutputStream);
            }
            // Only M, L and E records are counted, because the count from writeInterfaceConfig is
            // discarded in writeChassis. A file holding no counted records therefore gets no
            // terminator and may be empty.
            if (recordCount > 0) {
                writeTerminator(dataOutputStream);
            }
            addGeneratedFile(outputFile);
            return getGeneratedFiles();
        } catch (Exception e) {
            LegacyLogger.log(e);
            return null;
        }
    }

    private int writeLocalGroup(DataOutputStream dataOutputStream) throws IOException {
        // The local group is always written with group number 0, which keeps it apart from remote
        // groups numbered from 1.
        AdcBaseGroup localBaseGroup = this.plc.getLocalBaseGroup();
        if (localBaseGroup == null) {
            return 0;
        }
        return writeGroup(dataOutputStream, 0, localBaseGroup);
    }

    private int writeRemoteGroups(DataOutputStream dataOutputStream) throws IOException {
        int count = 0;
        Vector remoteBaseGroups = this.plc.getRemoteBaseGroups();
        if (remoteBaseGroups != null && !remoteBaseGroups.isEmpty()) {
            // Group numbers from 100 up are never probed. Example: with two remote groups at
            // numbers 3 and 7, size drops to 1 at group 3 and to 0 at group 7, and the loop stops
            // without looking at 8 to 99.
            int maxGroups = 100;
            int size = remoteBaseGroups.size();
            // remote groups are numbered from 1; stop once every group present has been written
            for (int groupNumber = 1; groupNumber < maxGroups; groupNumber++) {
                AdcBaseGroup adcBaseGroup = this.plc.getRemoteBaseGroup(groupNumber);
                if (adcBaseGroup != null) {
                    count += writeGroup(dataOutputStream, groupNumber, adcBaseGroup);
                    size--;
                    if (size <= 0) {
                        break;
                    }
                }
            }
            return count;
        }
        return 0;
    }

    /**
     * Chassis are looked up by number 1 to 5 rather than by position in the vector, using the same
     * early stop as the group loop once as many chassis as the vector holds have been written.
     */
    private int writeGroup(DataOutputStream dataOutputStream, int groupNumber, AdcBaseGroup adcBaseGroup) throws IOException {
        int count = 0;
        Vector chassis = adcBaseGroup.getChassis();
        if (chassis != null) {
            int maxChassis = 6;
            int size = chassis.size();
            for (int chassisNumber = 1; chassisNumber < maxChassis; chassisNumber++) {
                AdcBaseChassis baseChassis = adcBaseGroup.getBaseChassis(chassisNumber);
                if (baseChassis != null) {
                    count += writeChassis(dataOutputStream, groupNumber, chassisNumber, baseChassis);
                    size--;
                    if (size <= 0) {
                        break;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Slots are visited by index from 0 to size-1, and empty slots are skipped. For each module
     * the interface records come first, then M, then L, and only M and L add to the returned
     * count.
     */
    private int writeChassis(DataOutputStream dataOutputStream, int groupNumber, int chassisNumber, AdcBaseChassis adcBaseChassis) throws IOException {
        int count = 0;
        Vector slots = adcBaseChassis.getSlots();
        if (slots != null) {
            int size = slots.size();
            for (int slot = 0; slot < size; slot++) {
                AdcModule adminModule = adcBaseChassis.getAdminModule(slot);
                if (adminModule != null) {
                    if (adminModule instanceof AdcHsConfigInterfaceModule) {
                        writeInterfaceConfig(dataOutputStream, (AdcHsConfigInterfaceModule) adminModule, groupNumber, chassisNumber, slot);
                    }
                    int recordChassis = chassisNumber;
                    // from this firmware version on, the module in slot 0 is recorded under chassis 0
                    if (AppVersion.getCpuFirmwareVersion().compareTo(AppVersion.SLOT_ZERO_CHASSIS) >= 0 && slot == 0) {
                        recordChassis = 0;
                    }
                    ConfigData configData = adminModule.getConfigData();
                    if (configData != null) {
                        byte[] bytes = configData.getBytes();
                        if (bytes.length > 0) {
                            // 'M' record: module configuration
                            dataOutputStream.write(77);
                            // write(int) keeps only the low 8 bits, which is enough for groups 0
                            // to 99, chassis 0 to 5 and slot indexes below 256. After a zero byte,
                            // writeShort stores the payload length in two big-endian bytes; for
                            // example, 300 bytes becomes 0x01 0x2C.
                            dataOutputStream.write(groupNumber);
                            dataOutputStream.write(recordChassis);
                            dataOutputStream.write(slot);
                            dataOutputStream.write(0);
                            dataOutputStream.writeShort(bytes.length);
                            dataOutputStream.write(bytes, 0, bytes.length);
                            count++;
                        }
                    }
                    // The local configuration is computed from the project and compile context for
                    // this exact position, using the real chassis number even when the header
                    // records 0.
                    ConfigData localConfigData = adminModule.getLocalConfigData(this.project, this.compileContext, groupNumber, chassisNumber, slot);
                    if (localConfigData != null) {
                        byte[] localBytes = localConfigData.getBytes();
                        if (localBytes.length > 0) {
                            // 'L' record: local configuration
                            dataOutputStream.write(76);
                            dataOutputStream.write(groupNumber);
                            dataOutputStream.write(recordChassis);
                            dataOutputStream.write(slot);
                            dataOutputStream.write(0);
                            dataOutputStream.writeShort(localBytes.length);
                            dataOutputStream.write(localBytes, 0, localBytes.length);
                            count++;
                        }
                    }
                }
            }
        }
        return count;
    }

    private int writeInterfaceConfig(DataOutputStream dataOutputStream, AdcHsConfigInterfaceModule adcHsConfigInterfaceModule, int groupNumber, int chassisNumber, int slot) throws IOException {
        int count = 0;
        byte[] inputBytes = adcHsConfigInterfaceModule.getInputConfigData().getBytes();
        if (inputBytes != null && inputBytes.length > 0) {
            // 'I' record: input configuration
            dataOutputStream.write(73);
            dataOutputStream.write(groupNumber);
            dataOutputStream.write(chassisNumber);
            dataOutputStream.write(slot);
            dataOutputStream.write(inputBytes, 0, inputBytes.length);
            count++;
        }
        byte[] bytes = adcHsConfigInterfaceModule.getOutputConfigData().getBytes();
        if (bytes != null && bytes.length > 0) {
            // 'O' record: output configuration
            dataOutputStream.write(79);
            dataOutputStream.write(groupNumber);
            dataOutputStream.write(chassisNumber);
            dataOutputStream.write(slot);
            dataOutputStream.write(bytes, 0, bytes.length);
            count++;
        }
        return count;
    }

    private int writeEdriveConfigs(DataOutputStream dataOutputStream) throws IOException {
        // A null or empty drive list adds nothing, so the count from the group writers alone
        // decides the terminator.
        Vector edrives = this.plc.getEdrives();
        if (edrives == null || edrives.isEmpty()) {
            return 0;
        }
        // native drives, ordered by node number
        TreeSet treeSet = new TreeSet(new Comparator() {
            public int compareNodeNumbers(AdcGsDriveModule first, AdcGsDriveModule second) {
                return first.getNodeNumber() - second.getNodeNumber();
            }

            @Override
            public int compare(Object obj, Object obj2) {
                return compareNodeNumbers((AdcGsDriveModule) obj, (AdcGsDriveModule) obj2);
            }
        });
        Iterator it = edrives.iterator();
        while (it.hasNext()) {
            AdcGsDriveModule adcGsDriveModule = (AdcGsDriveModule) it.next();
            if (adcGsDriveModule.isNative()) {
                treeSet.add(adcGsDriveModule);
            }
        }
        Iterator it2 = treeSet.iterator();
        int count = 0;
        while (it2.hasNext()) {
            AdcGsDriveModule driveModule = (AdcGsDriveModule) it2.next();
            // Drives of type 4 or 5 produce no record and are not counted.
            if (driveModule.getDriveType() != 4 && driveModule.getDriveType() != 5) {
                // 'E' record: drive configuration
                dataOutputStream.write(69);
                // The node number is truncated to one byte, and the drive payload follows raw with
                // no length field.
                dataOutputStream.write(driveModule.getNodeNumber());
                dataOutputStream.write(driveModule.getConfigData().getBytes());
                count++;
            }
        }
        return count;
    }

    /**
     * A single zero byte closes the record stream; generate writes it only when at least one
     * counted record was written.
     */
    private void writeTerminator(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.write(0);
    }
}
