/*
 * The online start against the PLC stand-in on a free loopback port: the program's discovery of a
 * given link finds the stand-in and reads its identity, and the program's connect request reads
 * its firmware versions. The link's access IP and port point the program at the stand-in. The
 * multicast discovery sends each adapter's address to the PLC group of the settings. A GS drive's
 * Read Configuration finds a drive of the project transferred to the CPU and reads its registers.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlalio.common.model.ftp.FtpRequestData;
import com.renlalio.common.model.plc.AdcGs1DriveModule;
import com.renlalio.common.model.plc.AdcGsDriveModule;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.SystemTypes;
import com.renlalio.common.model.system.SystemTypes.SystemGroup.RouteKind;
import com.renlalio.core.comm.OperationMessageQueue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import plcstandin.PlcStandIn;

class PlcStandInTest {

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS)
    void discoveryFindsTheStandInAndConnectReadsItsFirmware() throws Exception {
        try (PlcStandIn plc = PlcStandIn.start(0)) {
            AdcProjectLink probe = new AdcProjectLink(plc.getAddress());
            probe.setPortNumber(plc.getPort());

            List<AdcProjectLink> links = DeviceFinder.getInstance().findLinks(probe, true, false, null);
            assertEquals(1, links.size());
            AdcProjectLink found = links.get(0);
            assertEquals(plc.getPlcName(), found.getPlcName());
            assertEquals(plc.getPartNumber(), found.getPartNumber());
            assertEquals(plc.getFirmwareId(), found.getFirmwareId());
            assertEquals(plc.getAddress(), found.getAccessIpAddress());
            assertTrue(DeviceFinder.getInstance().isCpuRunning(found));

            // The connect request as PlcConnectTask sends it; the reply carries the versions read.
            CompletableFuture<Reply> result = new CompletableFuture<>();
            new PlcController().sendRequest(new Request(found, SystemTypes.SystemCommand.CONNECT, null,
                    (target, reply) -> result.complete(reply)));
            try {
                Reply reply = result.get(30, TimeUnit.SECONDS);
                assertEquals(0, reply.getStatus());
                Vector<?> versions = (Vector<?>) reply.getData();
                assertEquals(plc.getFirmwareVersion(), versions.get(0));
                assertEquals(plc.getScanLibVersion(), versions.get(1));
                assertEquals(AppVersion.current().getIntValue(), plc.getConnectedSoftwareVersion());
            } finally {
                OperationMessageQueue.getInstance().findHolder(found).getHeartbeat().stop();
                OperationMessageQueue.getInstance().closeConnection(found);
            }
        }
    }

    /** The last reply of a GS drive read as GsReadDialog starts it: the drive found at a node, else its registers. */
    private static Reply gsRead(AdcProjectLink link, boolean registers, Object... data) throws Exception {
        CompletableFuture<Reply> done = new CompletableFuture<>();
        Request request = new Request(link, SystemTypes.SystemCommand.NOP, new Vector<>(List.of(data)), (target, r) -> {
            if (r.getStatus() != 713) {
                done.complete(r);
            }
        });
        if (registers) {
            new DriveModuleFacade().removeListener(request);
        } else {
            new DriveModuleFacade().addListener(request);
        }
        return done.get(30, TimeUnit.SECONDS);
    }

    /**
     * Read Configuration of a GS drive of the project transferred to the CPU (GS1 at node 1, set to
     * 230 V and 2.5 s acceleration, GS2 at node 2): the registers hold what the GS1 setup wrote;
     * node 3 has no drive.
     */
    @Test
    @Timeout(value = 120, unit = TimeUnit.SECONDS)
    void aGsDriveOfTheProjectOnTheCpuIsFoundAndItsRegistersRead(@TempDir Path dir) throws Exception {
        AdcProject project = PlcTransferTest.twoTaskProject();
        for (int node : new int[] {1, 2}) {
            project.getPlcConfig().addEdrive(AdcModuleDefine.createGsDrive(node, 0, node));
        }
        AdcGs1DriveModule gs1 = (AdcGs1DriveModule) project.getPlcConfig().getEdrive(1);
        gs1.getMotorData().setVoltage(230);
        gs1.getRampsData().setAccelTime1(2.5f);
        project.setPathName(dir.resolve("Gs.adpro").toString());
        assertEquals(0, new ProjectArchiveManager().exportProject(project));

        try (PlcStandIn plc = PlcStandIn.start(0)) {
            AdcProjectLink probe = new AdcProjectLink(plc.getAddress());
            probe.setPortNumber(plc.getPort());
            AdcProjectLink link = (AdcProjectLink) PlcController.connect(probe).getData();
            try {
                FtpRequestData toCpu = new FtpRequestData();
                toCpu.setProject(project);
                toCpu.setLink(link);
                assertEquals(0, PlcTransferTest.transfer(toCpu, true, null).getStatus());
                Reply found = gsRead(link, false, 2, RouteKind.cpu);
                assertEquals(711, found.getStatus());
                assertEquals("GS2", ((AdcGsDriveModule) found.getData()).getPartNumber());
                Reply read = gsRead(link, true, 1, 1, 0, RouteKind.cpu);
                assertEquals(714, read.getStatus());
                // GS1's blocks: 5 + 23 + 9 + 18 + 6 + 4 + 31 + 2 registers; the motor's voltage
                // at register 1, the first acceleration time in tenths at register 258 (0x102)
                Map<?, ?> registers = (Map<?, ?>) read.getData();
                assertEquals(98, registers.size());
                assertEquals(230, registers.get(1));
                assertEquals(25, registers.get(258));
                assertEquals(715, gsRead(link, false, 3, RouteKind.cpu).getStatus());
            } finally {
                OperationMessageQueue.getInstance().findHolder(link).getHeartbeat().stop();
                OperationMessageQueue.getInstance().closeConnection(link);
            }
        }
    }
}
