/*
 * Forces against the PLC stand-in on a free loopback port: Force On of a forceable tag, run as the
 * ladder's force actions run it (ForceUpdateTask over the project's force entries and the PLC
 * link), reaches the PLC, which acknowledges it, holds the force and reports the tag forced.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlalio.apps.pac.desktop.dataview2panel.ForceUpdateTask;
import com.renlalio.common.model.monitor.VectorListener;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.system.SystemTypes;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcBoolean;
import com.renlalio.common.model.tag.AdcForceTagEntry;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.core.comm.OperationMessageQueue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import plcstandin.PlcStandIn;

class ForceTest {

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS)
    void forceOnReachesThePlc() throws Exception {
        AdcProject project = new AdcProject();
        ProjectManager.activate(project);
        AdcSystem.setTagnameDictionary(project.getTagnameDictionary());
        try (PlcStandIn plc = PlcStandIn.start(0)) {
            AdcTag pump = new AdcTag("Pump", 14, null, 0, Boolean.FALSE, 0);
            TagRegistry.getInstance().addTag(pump);
            pump.setForceable(Boolean.TRUE);
            Vector<AdcForceTagEntry> forces = new Vector<>();
            forces.add(new AdcForceTagEntry(pump));
            project.setForceData(forces);
            AdcProjectLink link = new AdcProjectLink(plc.getAddress());
            link.setPortNumber(plc.getPort());
            // Connected as PLC > Connect connects, then taken as the project's PLC link.
            CompletableFuture<Reply> connected = new CompletableFuture<>();
            new PlcController().sendRequest(new Request(link, SystemTypes.SystemCommand.CONNECT, null,
                    (target, reply) -> connected.complete(reply)));
            assertEquals(0, connected.get(30, TimeUnit.SECONDS).getStatus());
            PlcManager.setProjectLink(link);

            Map<AdcAbstractTag, Object> values = new HashMap<>();
            Map<AdcAbstractTag, Boolean> enables = new HashMap<>();
            values.put(pump, new AdcBoolean(true));
            enables.put(pump, Boolean.TRUE);
            CompletableFuture<Integer> acknowledged = new CompletableFuture<>();
            VectorListener owner = new VectorListener() {
                @Override
                public void onTagVector(Object sender, int ackId, Vector<AdcAbstractTag> tags) {
                    acknowledged.complete(ackId);
                }
            };
            new ForceUpdateTask(values, enables, owner).run();
            try {
                assertEquals(0, acknowledged.get(30, TimeUnit.SECONDS));
                assertTrue(forces.get(0).isEnabled());
                // Read back as the force action does once the PLC acknowledged: the PLC now
                // reports the tag forced.
                assertFalse(pump.isForced());
                new TagMonitorFacade().writeTagCollection(link, List.of(pump));
                assertTrue(pump.isForced());
            } finally {
                PlcManager.setProjectLink(null);
                OperationMessageQueue.getInstance().findHolder(link).getHeartbeat().stop();
                OperationMessageQueue.getInstance().closeConnection(link);
            }
        } finally {
            ProjectManager.release(project);
        }
    }
}
