/*
 * The online start against the PLC stand-in on a free loopback port: the program's discovery of a
 * given link finds the stand-in and reads its identity, and the program's connect request reads
 * its firmware versions. The link's access IP and port point the program at the stand-in. The
 * multicast discovery sends each adapter's address to the PLC group of the settings.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.SystemTypes;
import com.renlalio.core.comm.OperationMessageQueue;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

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
}
