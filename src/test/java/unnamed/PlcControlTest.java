/*
 * PLC control against the PLC stand-in, through the program's own connect, requests and
 * dispatch: the clock set and read back in DateTimeBytes, the CPU put in run and debug mode as its
 * heartbeat then reports, a mode the program does not know refused, the reboot answered, and the
 * reset to factory (Set Factory's first command) leaving the CPU stopped without its project, the
 * error and event history read as the CPU recorded them and the errors cleared, and the project the
 * CPU holds read back (a transfer from the PLC) with the tags Compare Retentive Tags reads, and a
 * firmware image sent, installed and its version taken, and a connect to the CPU already connected
 * ended.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renlalio.common.model.plc.AdcCpuErrorData;
import com.renlalio.common.model.plc.AdcCpuEventData;
import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.ftp.FileScope;
import com.renlalio.common.model.ftp.FirmwarePackage;
import com.renlalio.common.model.ftp.FtpFileItem;
import com.renlalio.common.model.ftp.FirmwareUpdateRequest;
import com.renlalio.common.model.ftp.FtpReplyData;
import com.renlalio.common.model.ftp.FtpReplyListener;
import com.renlalio.common.model.ftp.FtpRequestData;
import com.renlalio.common.model.ftp.ModuleReplyListener;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcModuleFwInfo;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.SystemTypes.SystemCommand;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagDefine;
import com.renlalio.common.model.tag.AdcTagList;
import com.renlalio.core.comm.OperationMessageQueue;
import com.renlalio.core.comm.UdpCommChannel;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import plcstandin.PlcStandIn;

@Timeout(value = 120, unit = TimeUnit.SECONDS)
class PlcControlTest {

    private static PlcStandIn plc;
    private static AdcProjectLink link;

    @BeforeAll
    static void connect() throws Exception {
        plc = PlcStandIn.start(0);
        AdcProjectLink probe = new AdcProjectLink(plc.getAddress());
        probe.setPortNumber(plc.getPort());
        assertEquals(0, PlcController.connect(probe).getCode());
        link = PlcManager.getProjectLink();
    }

    @AfterAll
    static void disconnect() {
        OperationMessageQueue.getInstance().findHolder(link).getHeartbeat().stop();
        OperationMessageQueue.getInstance().closeConnection(link);
        plc.close();
    }

    private static Reply send(SystemCommand command, Object data) throws Exception {
        CompletableFuture<Reply> result = new CompletableFuture<>();
        new PlcController().sendRequest(new Request(link, command, data, (target, reply) -> result.complete(reply)));
        return result.get(60, TimeUnit.SECONDS);
    }

    private static int heartbeatMode() {
        UdpCommChannel channel = new UdpCommChannel(1, plc.getAddress(), plc.getPort(), 5);
        try {
            return ((EventModeReply) channel.send(new EventCounterCommand((short) 0, (short) 0))).getEventCode();
        } finally {
            channel.close();
        }
    }

    @Test
    void theClockSetIsReadBack() throws Exception {
        byte[] set = DateTimeBytes.toBytes(2031, 2, 28, 23, 59, 30);
        assertEquals(0, send(SystemCommand.SET_CPU_VARIABLE, new Vector<>(List.of(2, link.getMacAddress(), set))).getStatus());

        Reply read = send(SystemCommand.GET_CPU_VARIABLE, 11);
        assertEquals(0, read.getStatus());
        byte[] time = (byte[]) read.getData();
        assertArrayEquals(Arrays.copyOf(set, 5), Arrays.copyOf(time, 5));
        assertEquals(2031, DateTimeBytes.getYear(time));
        assertEquals(23, DateTimeBytes.getHour(time));
    }

    @Test
    void runAndDebugModeReachTheCpuAndAnUnknownModeIsRefused() throws Exception {
        assertEquals(0, send(SystemCommand.SET_CPU_MODE, new Vector<>(List.of(66))).getStatus());
        assertEquals(66, heartbeatMode());
        assertEquals(0, send(SystemCommand.SET_CPU_MODE, new Vector<>(List.of(69))).getStatus());
        assertEquals(69, heartbeatMode());
        assertEquals(1, send(SystemCommand.SET_CPU_MODE, new Vector<>(List.of(0x99))).getStatus());
        assertEquals(69, heartbeatMode());
        assertEquals(0, send(SystemCommand.SET_CPU_MODE, new Vector<>(List.of(65))).getStatus());
    }

    @Test
    void theResetToFactoryDropsTheCpusProject() throws Exception {
        plc.holdProject(new byte[] {1, 2, 3});
        String project = ProjectSaveFileWriter.projectFileByVersion(new File("C:\\fw_image")).getPath();
        assertEquals(0, send(SystemCommand.FIND_FILE, new Vector<>(List.of(project))).getStatus());
        assertEquals(0, send(SystemCommand.SET_CPU_MODE, new Vector<>(List.of(66))).getStatus());

        assertEquals(0, send(SystemCommand.RESET, null).getStatus());
        String csv = "C:\\fw_image\\project.csv";
        assertEquals(0, send(SystemCommand.DELETE_DATA, new Vector<>(Arrays.asList(null, csv.length(), csv))).getStatus());
        assertEquals(802, send(SystemCommand.FIND_FILE, new Vector<>(List.of(project))).getStatus());
        assertEquals(65, heartbeatMode());
    }

    @Test
    void theHistoryReadsTheCpusRecordsNewestFirstAndTheErrorsAreCleared() throws Exception {
        assertEquals(0, send(SystemCommand.SET_CPU_MODE, new Vector<>(List.of(66))).getStatus());
        assertEquals(0, send(SystemCommand.SET_MODULE, new Vector<>(List.of(AdcModuleKey.CpuModuleKey()))).getStatus());
        List<AdcCpuEventData> events = new PlcController().getCpuEvents(link, 0);
        assertEquals("Reboot", events.get(0).getText().trim());
        assertEquals("Mode changed to RUN", events.get(1).getText().trim());
        assertEquals(5, events.get(0).getTime().length());
        assertEquals(List.of(), new PlcController().getCpuEvents(link, 1));

        // a request the CPU does not answer is a non-critical error
        UdpCommChannel channel = new UdpCommChannel(1, plc.getAddress(), plc.getPort(), 5);
        channel.send(new Packet((short) 9, (short) 0x77, 4));
        channel.close();
        List<AdcCpuErrorData> errors = new PlcController().getCpuErrors(link, 1);
        assertEquals("Unsupported request 9/119", errors.get(0).getText().trim());
        assertEquals(0, new PlcController().getCpuErrorCount(link, 1));
        assertEquals(List.of(), new PlcController().getCpuErrors(link, 1));
        assertEquals(0, send(SystemCommand.SET_CPU_MODE, new Vector<>(List.of(65))).getStatus());
    }

    @Test
    void theProjectTheCpuHoldsIsReadBackWithItsRetentiveTags(@TempDir Path dir) throws Exception {
        AdcTag level = new AdcTag("Level", AdcTagDefine.TagDataType.F32.getTypeNumber());
        level.setRetentiveMode(true);
        File tags = dir.resolve("program.tag").toFile();
        assertEquals(0, new DataViewFileIo().writeTagList(new AdcTagList(List.of(level, new AdcTag("Pump", 14))), tags.getPath()));
        Properties meta = new Properties();
        meta.setProperty("PROJ_VER", AppVersion.PROJECT_VERSION.toString());
        ByteArrayOutputStream archive = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(archive)) {
            zip.putNextEntry(new ZipEntry("program.pld"));
            meta.storeToXML(zip, null);
            zip.putNextEntry(new ZipEntry("program.tag"));
            zip.write(Files.readAllBytes(tags.toPath()));
        }
        plc.holdProject(archive.toByteArray());

        FtpReplyData reply = readProject(dir.resolve("read").toFile());
        assertEquals(0, reply.getStatus());
        String file = ((FtpFileItem) ((Vector<?>) reply.getUserData()).get(0)).getFileName();
        assertArrayEquals(archive.toByteArray(), Files.readAllBytes(Path.of(file)));
        AdcTagList cpuTags = new ProjectArchiveManager().loadTagList(file);
        assertEquals(List.of("Level", "Pump"), cpuTags.getTags().stream().map(AdcAbstractTag::getTagName).collect(Collectors.toList()));
        assertEquals(true, ((AdcTag) cpuTags.getTags().get(0)).isRetentiveMode());

        // a CPU without a project: the file is not found
        assertEquals(0, send(SystemCommand.RESET, null).getStatus());
        assertEquals(802, readProject(dir.resolve("none").toFile()).getStatus());
    }

    private static FtpReplyData readProject(File folder) throws Exception {
        CompletableFuture<FtpReplyData> done = new CompletableFuture<>();
        FtpRequestData request = new FtpRequestData();
        request.setLink(link);
        request.setModel((FtpReplyListener) (source, reply) -> {
            if (reply.getStatus() != 13 && reply.getStatus() != 854) {
                done.complete(reply);
            }
        });
        folder.mkdirs();
        new ProjectFileFacade().downloadProject(request, folder);
        return done.get(60, TimeUnit.SECONDS);
    }

    @Test
    void aFirmwareImageIsSentInstalledAndItsVersionTaken(@TempDir Path dir) throws Exception {
        byte[] image = new byte[0x20 + 3000];
        // a P3 CPU image (type 0x11) of version 2.0.5.7
        image[0x11] = 0x11;
        System.arraycopy(new byte[] {2, 0, 5, 7}, 0, image, 0x18, 4);
        File file = dir.resolve("p3.fw").toFile();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeShort(FileScope.FIRMWARE_1.getMagic());
            out.writeShort(1);
            out.writeInt(0x12AB0000);
            ZipOutputStream zip = new ZipOutputStream(out);
            zip.putNextEntry(new ZipEntry("p3cpu.bin"));
            zip.write(image);
            zip.finish();
        }
        AdcModuleFwInfo cpu = new AdcModuleFwInfo("P3-550", AdcModuleKey.CpuModuleKey(), AdcModuleDefine.P3ModelDef.P3_550.getId());
        CompletableFuture<Integer> done = new CompletableFuture<>();
        List<Integer> statuses = new java.util.concurrent.CopyOnWriteArrayList<>();
        ModuleReplyListener listener = (source, reply) -> {
            statuses.add(reply.getStatus());
            if (reply.getModuleInfo() == cpu && (reply.getStatus() == 0 || reply.getStatus() == 1)) {
                done.complete(reply.getStatus());
            }
        };
        new ProjectTransferService().readModuleFirmwareInfo(
                new FirmwareUpdateRequest(link, new LinkedList<>(List.of(cpu)), new FirmwarePackage(file, null), cpu, true, listener));
        assertEquals(0, done.get(60, TimeUnit.SECONDS));
        // first the modules to update (853, which sizes the progress), then the file sent (13)
        assertEquals(List.of(853, 13), statuses.subList(0, 2));
        assertEquals(new AdcVersionId(2, 0, 5, 7).getIntValue(), plc.getFirmwareVersion());
    }

    @Test
    void theRebootIsAnswered() throws Exception {
        Vector<AdcModuleKey> cpu = new Vector<>(List.of(AdcModuleKey.CpuModuleKey()));
        assertEquals(0, send(SystemCommand.SET_MODULE, cpu).getStatus());
    }

    @Test
    void aConnectToTheCpuAlreadyConnectedEnds() throws Exception {
        // as the reconnect after a lost transfer asks it: the current link again
        CompletableFuture<Integer> result = new CompletableFuture<>();
        PlcConnector.connectPlc(null, link, (window, source, code) -> result.complete(code), false, false);
        assertEquals(0, result.get(30, TimeUnit.SECONDS));
        assertEquals(false, PlcConnector.isConnecting());
    }
}
