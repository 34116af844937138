/*
 * The project archive: a new project with a task, a tag and its PLC configuration saved to an
 * .adpro through the program's own save is unpacked and read again through the program's open, with
 * its Modbus option and its tags' Modbus registers taken; an exported copy takes the data view with
 * it; one of an older version opens with the status-bit tags its version lacked, one of the Castor era
 * with its device files and user accounts; a package entry that
 * points outside its directory, or a file that is no archive, is refused.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcEthernetIPClient;
import com.renlalio.common.model.plc.AdcEthernetIPDevice;
import com.renlalio.common.model.plc.AdcEthernetIPIOMessage;
import com.renlalio.common.model.plc.AdcEthernetIPServer;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.p2.AdcModule_P2_550;
import com.renlalio.common.model.plc.px.PxCouplerModule;
import com.renlalio.common.model.plc.px.PxGroup;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.security.AdcUserAccount;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcForceTagEntry;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagDefine;

import com.renlalio.common.model.ftp.FileScope;

import java.io.File;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class ProjectArchiveTest {

    /** A new project of a P2-550 as New Project makes it, named, at the path, with one S16 tag Motor1. */
    private static AdcProject newProject(String name, String path) {
        UndoHistory.disable();
        AdcProject project = NewProjectAction.newProject(new NewProjectAction.CpuChoice(AdcModuleDefine.P2ModelDef.P2_550));
        project.setProjectName(name);
        project.setVersionId(AppVersion.PROJECT_VERSION);
        project.setPathName(path);
        project.getPlcConfig().setPlcId("Plc1");
        Vector<AdcTag> tags = new Vector<>();
        tags.add(new AdcTag("Motor1", AdcTagDefine.TagDataType.S16.getTypeNumber()));
        project.setTags(tags);
        UndoHistory.enable();
        return project;
    }

    @Test
    @Timeout(30)
    void savedArchiveOpensWithItsTaskTagAndPlcConfig(@TempDir Path dir) {
        int s16 = AdcTagDefine.TagDataType.S16.getTypeNumber();
        String path = dir.resolve("Line1.adpro").toString();

        AdcProject project = newProject("Line1", path);
        Vector<AdcForceTagEntry> forces = new Vector<>();
        forces.add(new AdcForceTagEntry(project.getTags().get(0)));
        forces.get(0).update(true);
        project.setForceData(forces);
        AdcBaseChassis base = project.getPlcConfig().getLocalBaseGroup().getBaseChassis(1);

        assertEquals(0, new ProjectArchiveManager().exportProject(project));
        assertTrue(new File(path).isFile());

        // The program's open: the archive unpacked, its properties and program.prj read, then the
        // parts from the unpacked directory, the PLC configuration as ProjectLoader reads it.
        // (ProjectLoader's full load stops earlier, at the UDS definitions not yet written.)
        ProjectArchiveManager manager = new ProjectArchiveManager();
        assertEquals(AppVersion.PROJECT_VERSION.toString(), manager.readProjectVersion(path).toString());
        Properties props = new Properties();
        AdcProject opened = manager.loadProjectFromPath(path, props);
        assertNotNull(opened);
        try {
            assertEquals(path, opened.getPathName());
            assertEquals(project.getProjectKey(), props.getProperty("HMI_KEY"));
            assertEquals("Line1", opened.getProjectName());
            assertEquals(List.of("Task1"),
                    opened.getTasks().stream().map(AdcTask::getTaskName).collect(Collectors.toList()));
            List<AdcAbstractTag> openedTags = new ProjectDataFacade().readTags(opened).getTags();
            assertEquals(List.of("Motor1"), openedTags.stream().map(AdcAbstractTag::getTagName).collect(Collectors.toList()));
            assertEquals(s16, openedTags.get(0).getDataType());
            Vector<?> openedForces = new ProjectDataFacade().readForceData(opened);
            assertEquals("Motor1", ((AdcForceTagEntry) openedForces.get(0)).getForceTag().getTagName());
            assertTrue(((AdcForceTagEntry) openedForces.get(0)).isEnabled());
            AdcPlc openedPlc = new PlcController().loadProgram(opened, AppVersion.current());
            assertEquals("Plc1", openedPlc.getPlcId());
            AdcBaseChassis openedBase = openedPlc.getLocalBaseGroup().getBaseChassis(1);
            assertEquals(base.getClass(), openedBase.getClass());
            assertEquals(base.getNumSlots(), openedBase.getSlots().size());
            assertTrue(openedBase.getAdminModule(0) instanceof AdcModule_P2_550);
            assertSame(openedBase.getAdminModule(0), openedPlc.getCpuModule());
        } finally {
            manager.clearTempDir(opened);
            AdcSystem.setProjectVersion(null);
        }
    }

    @Test
    @Timeout(30)
    void savedArchiveOpensFullyThroughOpenProject(@TempDir Path dir) {
        int s16 = AdcTagDefine.TagDataType.S16.getTypeNumber();
        String path = dir.resolve("Line2.adpro").toString();

        exportP2Project(path);

        // The program's own open: ProjectLoader reads every part, then ProjectOpener finishes.
        AdcProject opened = new ProjectArchiveManager().openProject(path, false, false);
        assertNotNull(opened);
        assertEquals("Line2", opened.getProjectName());
        assertEquals(List.of("Task1"),
                opened.getTasks().stream().map(AdcTask::getTaskName).collect(Collectors.toList()));
        // Saved by this version (the build's own, also from the class folders), the project is
        // past every version fix: it opens with its own tag and no status-bit tags added.
        assertEquals(List.of("Motor1"),
                opened.getTags().stream().map(AdcTag::getTagName).collect(Collectors.toList()));
        assertEquals(s16, opened.getTags().get(0).getDataType());
        AdcPlc openedPlc = opened.getPlcConfig();
        assertEquals("Plc1", openedPlc.getPlcId());
        assertTrue(openedPlc.getCpuModule() instanceof AdcModule_P2_550);
    }

    @Test
    @Timeout(30)
    void exportedProjectTakesTheDataViewWhileTheOpenProjectKeepsItsFile(@TempDir Path dir) {
        String path = dir.resolve("Line3.adpro").toString();
        AdcProject project = newProject("Line3", path);
        ProjectManager.activate(project);
        try {
            // File > Export Project writes its copy as this does, the data view (its tabs, here
            // none, as the Data View shows them) included.
            String copy = dir.resolve("Copy3").toString();
            assertEquals(0, SaveProjectAsAction.getInstance().saveCopyTo(copy));
            assertEquals(path, project.getPathName());
            String unpacked = dir.resolve("unpacked").toString();
            assertEquals(0, ProvisionFiles.extract(copy + ".adpro", FileScope.PROJECT, unpacked));
            assertEquals(List.of(), new DataViewFileIo().read(unpacked + "/program.adv").getNameList());
        } finally {
            ProjectManager.release(project);
        }
    }

    @Test
    @Timeout(30)
    void theModbusOptionAndTheTagsRegistersComeBackWithTheProject(@TempDir Path dir) {
        String path = dir.resolve("Line3.adpro").toString();
        AdcProject project = newProject("Line3", path);
        project.getModbusAddrOption().setInt32MapSingleOption(true);
        project.getTags().get(0).basicSetModbusStartAddr(400120);
        project.getTags().get(0).basicSetModbusLastAddr(400120);
        assertEquals(0, new ProjectArchiveManager().exportProject(project));

        AdcProject opened = new ProjectArchiveManager().openProject(path, false, false);
        assertTrue(opened.getModbusAddrOption().getInt32MapSingleOption());
        // Motor1 holds its register again: Add Tags finds it taken for a new tag.
        assertFalse(opened.getModbusAddrOption().isAvailable(AdcTagDefine.TagDataType.S16.getTypeNumber(), 400120, 0, 1));
    }

    /** A new project Line2 with Task1, the tag Motor1 and a P2-550 CPU, saved by the program's export. */
    private static void exportP2Project(String path) {
        assertEquals(0, new ProjectArchiveManager().exportProject(newProject("Line2", path)));
    }

    @Test
    @Timeout(30)
    void projectOfAnOlderVersionOpensWithTheStatusBitTagsOfItsCpuPorts(@TempDir Path dir) throws Exception {
        String path = dir.resolve("Old.adpro").toString();
        exportP2Project(path);
        // The archive as a 1.0 version wrote it: only its project version differs.
        try (FileSystem archive = FileSystems.newFileSystem(Path.of(path), (ClassLoader) null)) {
            Path pld = archive.getPath("program.pld");
            Files.writeString(pld, Files.readString(pld).replace(
                    "\"PROJ_VER\">" + AppVersion.PROJECT_VERSION, "\"PROJ_VER\">1.0.0.0"));
        }

        AdcProject opened = new ProjectArchiveManager().openProject(path, false, false);
        assertNotNull(opened);
        assertEquals("1.0.0.0", opened.getVersionId().toString());
        // Projects before 3.0.0.3 get the status-bit tags of the CPU's serial ports when read.
        List<String> names = opened.getTags().stream().map(AdcTag::getTagName).collect(Collectors.toList());
        assertTrue(names.contains("Motor1"));
        assertTrue(names.stream().anyMatch(name -> name.startsWith("ST")), names.toString());
    }

    @Test
    void projectOfTheCastorEraOpensWithItsEthernetIpDevicesAndAccounts(@TempDir Path dir) throws Exception {
        String path = dir.resolve("Old09.adpro").toString();
        exportP2Project(path);
        String plc = "com.renlalio.common.model.plc.";
        String xsi = " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"";
        // A 0.9 project: its PLC files in the form the Castor mappings read, the devices in files of their own.
        try (FileSystem archive = FileSystems.newFileSystem(Path.of(path), (ClassLoader) null)) {
            Path pld = archive.getPath("program.pld");
            Files.writeString(pld, Files.readString(pld).replace(
                    "\"PROJ_VER\">" + AppVersion.PROJECT_VERSION, "\"PROJ_VER\">0.9.5.0"));
            Files.writeString(archive.getPath("program.cfg"), "<adc-plc" + xsi + "><plc-id>Plc9</plc-id>"
                    + "<local-base-group xsi:type=\"java:" + plc + "AdcLocalBaseGroup\">"
                    + "<chassis xsi:type=\"java:" + plc + "AdcChassis_P2_BASE\" base-number=\"1\"><slot slot-number=\"0\">"
                    + "<admin-module xsi:type=\"java:" + plc + "p2.AdcModule_P2_550\"><enet-port/><local-enet-port/><rs232-port/><rs485-port/></admin-module>"
                    + "</slot></chassis></local-base-group></adc-plc>");
            Files.writeString(archive.getPath("program.act"), "<adc-user-account-list" + xsi + "><project-name>Line2</project-name>"
                    + "<user-accounts xsi:type=\"java:com.renlalio.common.model.security.AdcUserAccount\" role=\"1\"><user-name>Ann</user-name></user-accounts>"
                    + "</adc-user-account-list>");
            Path devices = Files.createDirectories(archive.getPath("config/ethernetip"));
            Files.writeString(devices.resolve("EthernetIP1.cfg"), "<adc-ethernet-iPClient" + xsi + " id-number=\"1\" tcp-port=\"2222\">"
                    + "<device-name>Press</device-name><slave-ip-address>10.0.0.5</slave-ip-address>"
                    + "<messages xsi:type=\"java:" + plc + "AdcEthernetIPExpMessage\" message-id=\"7\"><name>Read</name></messages>"
                    + "<messages xsi:type=\"java:" + plc + "AdcEthernetIPIOMessage\" message-id=\"7\"><name>Cycle</name>"
                    + "<TOData RPITime=\"40\" size=\"8\" casting-option=\"1\"/><OTData include-status-header=\"true\"/><configuration-data enable=\"false\"/></messages>"
                    + "</adc-ethernet-iPClient>");
            Files.writeString(devices.resolve("EthernetIP2.cfg"), "<adc-ethernet-iPClient id-number=\"2\"><device-name>Robot</device-name></adc-ethernet-iPClient>");
            Files.writeString(devices.resolve("EthernetIP3.cfg"), "<adc-ethernet-iPClient id-number=\"3\">");
            Files.writeString(devices.resolve("notes.txt"), "not a device");
            String px = " xsi:type=\"java:" + plc + "px.";
            Files.writeString(archive.getPath("config/px.cfg"), "<array-list" + xsi + "><px-group" + px + "PxGroup\" group-number=\"2\"><chassis" + px + "PxChassis\">"
                    + "<slot slot-number=\"0\"><admin-module" + px + "PxCouplerModule\" time-base-io-rate=\"20\"/></slot>"
                    + "<slot slot-number=\"1\"><admin-module" + px + "PxDiscreteComboModule\"/></slot></chassis></px-group></array-list>");
            Files.writeString(Files.createDirectories(archive.getPath("config/intsvcs")).resolve("IntSvcs1.cfg"), "<internet-service-sMTP><device-name>Mail1</device-name></internet-service-sMTP>");
            Files.writeString(Files.createDirectories(archive.getPath("config/edrive")).resolve("GsDrive1.cfg"), "<adc-gs1-drive-module/>");
            Files.writeString(Files.createDirectories(archive.getPath("config/internalserver")).resolve("InternalServer1.cfg"), "<adc-ethernet-iPServer><device-name>Adapter9</device-name></adc-ethernet-iPServer>");
        }

        AdcProject opened = new ProjectArchiveManager().openProject(path, false, false);
        assertNotNull(opened);
        AdcPlc openedPlc = opened.getPlcConfig();
        assertEquals("Plc9", openedPlc.getPlcId());
        assertTrue(openedPlc.getCpuModule() instanceof AdcModule_P2_550);
        // The unreadable third device file is left out.
        assertEquals(List.of("Press", "Robot"), openedPlc.getEipDevices().stream().map(AdcEthernetIPDevice::getDeviceName).collect(Collectors.toList()));
        AdcEthernetIPClient press = (AdcEthernetIPClient) openedPlc.getEipDevices().get(0);
        assertEquals("10.0.0.5", press.getSlaveIpAddress());
        assertEquals(2222, press.getTcpPort());
        // Messages of projects before 2.1 are given fresh ids and names, one id each.
        assertEquals(List.of("1 Explicit_Message1", "2 IO_Message2"),
                press.getMessages().stream().map(message -> message.getMessageId() + " " + message.getName()).collect(Collectors.toList()));
        // The I/O message comes with its input, output and configuration data, as its dialog shows them.
        AdcEthernetIPIOMessage io = (AdcEthernetIPIOMessage) press.getMessages().get(1);
        assertEquals(List.of(40, 8, 1, true, false), List.of(io.getTOData().getRPITime(), io.getTOData().getSize(),
                io.getTOData().getCastingOption(), io.getOTData().getIncludeStatusHeader(), io.getConfigurationData().getEnable()));
        // The Protos X groups of config/px.cfg.
        PxCouplerModule coupler = ((PxGroup) openedPlc.getPxSystem().first()).getHeadModule();
        assertEquals(List.of(2, 20, "PX-DIO"), List.of(openedPlc.getPxSystem().first().getGroupNumber(), coupler.getTimeBaseIoRate(),
                ((PxGroup) openedPlc.getPxSystem().first()).getModules().get(1).getPartNumber()));
        // The drives, Internet services and internal servers of their own files come with them.
        assertEquals(List.of("AdcGs1DriveModule", "Mail1", "Adapter9"), List.of(openedPlc.getEdrives().get(0).getClass().getSimpleName(),
                openedPlc.getInternetServices().get(0).getDeviceName(), ((AdcEthernetIPServer) openedPlc.getInternalServers().get(0)).getDeviceName()));
        assertEquals(List.of("Ann"), opened.getUserAccountList().getUserAccounts().stream().map(AdcUserAccount::getUserName).collect(Collectors.toList()));
    }

    @Test
    void packageEntryOutsideItsDirectoryOrAFileThatIsNoArchiveIsRefused(@TempDir Path dir) throws Exception {
        Path bad = dir.resolve("bad.adpro");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(bad))) {
            zip.putNextEntry(new ZipEntry("../escaped.prj"));
            zip.write(1);
            zip.closeEntry();
        }
        Path out = Files.createDirectory(dir.resolve("out"));
        assertNotEquals(0, ProvisionFiles.extract(bad.toString(), FileScope.PROJECT, out.toString()));
        assertFalse(Files.exists(dir.resolve("escaped.prj")));

        Path plain = Files.write(dir.resolve("plain.adpro"), "not an archive".getBytes(StandardCharsets.UTF_8));
        assertNotEquals(0, ProvisionFiles.extract(plain.toString(), FileScope.PROJECT, out.toString()));
    }
}
