/*
 * Reads the peer-sync devices (publishers and subscribers) of a project's PLC configuration.
 */
package unnamed;

import java.util.Vector;

import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.PeerSync;
import com.renlalio.common.model.project.AdcProject;

public class PeerSyncImpl {

    /** The publishers, then the subscribers, of the project's PLC; empty without a PLC. */
    public Vector<PeerSync> loadPeerSyncs(AdcProject project) {
        Vector<PeerSync> peerSyncs = new Vector<>();
        AdcPlc plc = project == null ? null : project.getPlcConfig();
        if (plc != null) {
            peerSyncs.addAll(plc.getPeerSyncPublisherDevices());
            peerSyncs.addAll(plc.getPeerSyncSubscriberDevices());
        }
        return peerSyncs;
    }
}
