/*
 * Modules configured on a P3 base as the program joins them: a fuse-monitoring output module gets
 * status-bit tags of their own beside its point tags, and its status table finds a renamed status
 * tag again; a transfer's module and communication files carry the configured range, temperature
 * and port settings of the modules.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcCustomProtocolClient;
import com.renlalio.common.model.plc.AdcEthernetIPClient;
import com.renlalio.common.model.plc.AdcEthernetIPIOMessage;
import com.renlalio.common.model.plc.EthernetIPDeviceTemplate.DataType;
import com.renlalio.common.model.plc.EthernetIPMessageData;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcIoStatusItem;
import com.renlalio.common.model.plc.AdcLocalBaseGroup;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcModule_P3_08AD;
import com.renlalio.common.model.plc.AdcModule_P3_08RTD;
import com.renlalio.common.model.plc.AdcModule_P3_08TAS;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.AdcTemperatureModule;
import com.renlalio.common.model.plc.InternetServiceSMTP;
import com.renlalio.common.model.plc.InternetServiceSNTP;
import com.renlalio.common.model.plc.PeerSync;
import com.renlalio.common.model.plc.PeerSyncPublisher;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcTag;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class HardwareModuleBlocksTest {

    private AdcProject project;
    private AdcPlc plc;
    private AdcBaseGroup group;
    private AdcBaseChassis base;

    /** A project with a P3-550 base, as New Project makes it. */
    private void newP3Project() {
        project = new AdcProject();
        ProjectManager.activate(project);
        plc = new AdcPlc();
        project.setPlcConfig(plc);
        PlcManager.setPlc(plc);
        group = new AdcLocalBaseGroup();
        plc.setLocalBaseGroup(group);
        NewProjectAction.CpuChoice choice = new NewProjectAction.CpuChoice(AdcModuleDefine.P3ModelDef.P3_550);
        base = choice.createBase();
        group.setBaseChassis(1, base);
        base.addModule(0, choice.createCpuModule());
    }

    private <T> T add(Class<T> type, int slot) {
        T module = type.cast(AdcModuleDefine.createModelObject(type));
        assertTrue(UndoHistory.performAndPost(new ModuleAddEdit(plc, group, base, slot, (com.renlalio.common.model.plc.AdcModule) module, null, null)));
        return module;
    }

    @Test
    void fuseStatusBitsGetTagsOfTheirOwnAndTheStatusTableFindsThemRenamed() {
        newP3Project();
        AdcModule_P3_08TAS module = add(AdcModule_P3_08TAS.class, 4);

        assertEquals(8, module.getStatusItems().size());
        for (AdcIoStatusItem item : module.getStatusItems()) {
            AdcTag statusTag = (AdcTag) project.getTagnameDictionary().findTagBySysId(item.getRefName());
            assertNotNull(statusTag);
            assertNotEquals(module.getPoints().get(item.getBitNumber() - 1).getRefName(), item.getRefName());
        }

        AdcTag first = (AdcTag) project.getTagnameDictionary().findTagBySysId(module.getStatusItems().get(0).getRefName());
        first.setTagName("Fuse_Out1");
        ModuleStatusBitsPanel panel = new ModuleStatusBitsPanel(module, null, false);
        assertSame(first, panel.getTagValues().get(0).getKey());
    }

    @Test
    void pointsAndStatusBitsReadBackFromTheSavedConfigurationFindTheirTags() throws Exception {
        newP3Project();
        AdcModule_P3_08TAS module = add(AdcModule_P3_08TAS.class, 4);
        File file = Files.createTempFile("plc", ".cfg").toFile();
        file.deleteOnExit();
        assertEquals(0, new PlcXml().savePlc(plc, file.getPath()));

        AdcPlc read = new PlcXml().loadPlc(file.getPath());
        read.resetConfigModules();
        AdcModule_P3_08TAS readModule = (AdcModule_P3_08TAS) read.getLocalBaseGroup().getChassis(0).getAdminModule(4);
        assertEquals(module.getPoints().get(2).getRefName(), readModule.getPoints().get(2).getRefName());
        assertEquals(module.getStatusItems().get(2).getRefName(), readModule.getStatusItems().get(2).getRefName());
    }

    @Test
    void networkDevicesSavedWithTheConfigurationAndReadBack() throws Exception {
        newP3Project();
        AdcCustomProtocolClient reader = (AdcCustomProtocolClient) AdcModuleDefine.createModelObject(AdcCustomProtocolClient.class);
        reader.setIdNumber(1);
        reader.setDeviceName("Barcode_Reader");
        reader.setTcpPort(2101);
        plc.addCpeDevice(reader);
        AdcEthernetIPClient scanner = (AdcEthernetIPClient) AdcModuleDefine.createModelObject(AdcEthernetIPClient.class);
        scanner.setDeviceName("Conveyor_EIP");
        scanner.setSlaveIpAddress("192.168.1.50");
        AdcEthernetIPIOMessage message = new AdcEthernetIPIOMessage("IO_Message1", 1, null);
        message.getTOData().setSize(16);
        scanner.setMessages(new java.util.ArrayList<>(java.util.Arrays.asList(message)));
        plc.addEipDevice(scanner);
        InternetServiceSMTP mail = (InternetServiceSMTP) AdcModuleDefine.createModelObject(InternetServiceSMTP.class);
        mail.setDeviceName("Alerts");
        mail.setPort(587);
        plc.addInternetService(mail);
        plc.setSntpService(new InternetServiceSNTP());
        plc.getSntpService().setIpAddress("172.16.0.9");
        PeerSyncPublisher publisher = (PeerSyncPublisher) AdcModuleDefine.createModelObject(PeerSyncPublisher.class);
        publisher.init();
        plc.addPeerSyncDevice(publisher);
        assertTrue(publisher.isPublisher());

        File file = Files.createTempFile("plc", ".cfg").toFile();
        file.deleteOnExit();
        assertEquals(0, new PlcXml().savePlc(plc, file.getPath()));
        AdcPlc read = new PlcXml().loadPlc(file.getPath());
        AdcCustomProtocolClient readReader = read.getCpeDevices().get(0);
        assertEquals("Barcode_Reader", readReader.getName());
        assertEquals(2101, readReader.getTcpPort());
        AdcEthernetIPClient readScanner = (AdcEthernetIPClient) read.getEipDevices().get(0);
        assertEquals("192.168.1.50", readScanner.getSlaveIpAddress());
        assertEquals("IO_Message1", readScanner.getMessages().get(0).getName());
        assertEquals(16, ((AdcEthernetIPIOMessage) readScanner.getMessages().get(0)).getTOData().getSize());
        assertEquals(587, ((InternetServiceSMTP) read.getInternetServices().get(0)).getPort());
        assertEquals("172.16.0.9", read.getSntpService().getIpAddress());
        PeerSync readPublisher = read.getPeerSyncDevices().get(0);
        assertTrue(readPublisher.isPublisher());
    }

    @Test
    void aMessagesParameterTableIsSavedAndReadBackInItsDataTypes() throws Exception {
        newP3Project();
        AdcEthernetIPClient scanner = (AdcEthernetIPClient) AdcModuleDefine.createModelObject(AdcEthernetIPClient.class);
        scanner.setDeviceName("Drive1");
        AdcEthernetIPIOMessage message = new AdcEthernetIPIOMessage("IO_Message1", 1, null);
        message.getConfigurationData().setArraySelected(false);
        // The rows as the editor's table hands them over: name, data type, bits, offset, value.
        message.getConfigurationData().setTableData(java.util.List.of(
                new java.util.Vector<>(java.util.Arrays.asList("Speed", DataType.S16, "16", "0 (0)", 1500L)),
                new java.util.Vector<>(java.util.Arrays.asList("Gain", DataType.F32, "32", "16 (2)", 2.5))));
        scanner.setMessages(new java.util.ArrayList<>(java.util.Arrays.asList(message)));
        plc.addEipDevice(scanner);

        File file = Files.createTempFile("plc", ".cfg").toFile();
        file.deleteOnExit();
        assertEquals(0, new PlcXml().savePlc(plc, file.getPath()));
        EthernetIPMessageData read = ((AdcEthernetIPIOMessage) ((AdcEthernetIPClient) new PlcXml().loadPlc(file.getPath())
                .getEipDevices().get(0)).getMessages().get(0)).getConfigurationData();
        assertEquals(java.util.List.of(DataType.S16, DataType.F32), read.getDataTypes());
        assertEquals(java.util.List.of(1500, 2.5f), read.getInputValues());
        assertEquals("Speed", read.getTableData().get(0).get(0));
    }

    @Test
    void customProtocolDeviceRenamedAndItsPortChangedThroughItsEdit() {
        newP3Project();
        AdcCustomProtocolClient reader = (AdcCustomProtocolClient) AdcModuleDefine.createModelObject(AdcCustomProtocolClient.class);
        reader.setDeviceName("Barcode_Reader");
        reader.setTcpPort(2101);
        plc.addCpeDevice(reader);
        java.util.HashMap<String, Object> values = new java.util.HashMap<>();
        values.put("DeviceName", "Scanner");
        values.put("TcpPort", 2102);
        CustomProtocolEdit edit = new CustomProtocolEdit(reader, reader, values);
        edit.redo();
        assertEquals("Scanner", reader.getName());
        assertEquals(2102, reader.getTcpPort());
        edit.undo();
        assertEquals("Barcode_Reader", reader.getDeviceName());
    }

    @Test
    void transferFilesCarryTheModulesRangesTemperatureAndPortSettings() throws Exception {
        newP3Project();
        AdcModule_P3_08AD analog = add(AdcModule_P3_08AD.class, 1);
        AdcModule_P3_08RTD rtd = add(AdcModule_P3_08RTD.class, 2);
        analog.getInputRanges()[2] = 1;
        rtd.setInputRange(AdcTemperatureModule.ConfigOption.PT_1000.value());
        rtd.setTempScale(AdcTemperatureModule.ConfigOption.DEGREE_C.value());

        File dir = Files.createTempDirectory("transfer").toFile();
        assertNotNull(new ModuleConfigExporter("modules.cfg", dir, project, plc, null).generate());
        byte[] modules = Files.readAllBytes(new File(dir, "modules.cfg").toPath());
        byte[] analogBlock = record(modules, 'M', 1);
        assertEquals(16, analogBlock.length);
        assertArrayEquals(new byte[] { 3, 3, 1, 3, 3, 3, 3, 3 }, Arrays.copyOf(analogBlock, 8));
        assertArrayEquals(new byte[] { 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, record(modules, 'M', 2));
        assertEquals(0, modules[modules.length - 1]);

        assertNotNull(new CommDataFileWriter("comm.cfg", dir, project, plc).generate());
        byte[] comm = Files.readAllBytes(new File(dir, "comm.cfg").toPath());
        // Ethernet (64) and two serial ports (64 each), the CPU's tail and the closing 0xff.
        assertEquals(64 * 3 + 20 + 1, comm.length);
        assertEquals(project.getWatchdogTimer(), BitPacker.readShort(comm, 64 * 3 + 12));
        assertEquals((byte) 0xff, comm[comm.length - 1]);
    }

    /** The bytes of the record of the given kind for the slot of the local base. */
    private static byte[] record(byte[] file, char kind, int slot) {
        int offset = 0;
        while (offset < file.length - 1) {
            int size = ((file[offset + 5] & 0xff) << 8) | (file[offset + 6] & 0xff);
            if (file[offset] == kind && file[offset + 3] == slot) {
                return Arrays.copyOfRange(file, offset + 7, offset + 7 + size);
            }
            offset += 7 + size;
        }
        throw new AssertionError("no " + kind + " record for slot " + slot);
    }
}
