/*
 * Loads the project's Peer Sync objects through a new PeerSyncImpl on each call and returns its
 * vector.
 */
package unnamed;

import com.renlalio.common.model.plc.PeerSync;
import com.renlalio.common.model.project.AdcProject;

import java.util.Vector;

public class PeerSyncFacade {

	/**
	 * Get the Peer Sync objects associated with the project.
	 *
	 * @param project the current project.
	 *
	 * @return the vector of objects of class PeerSync.
	 */
	public Vector<PeerSync> getPeerSyncs(AdcProject project) {
		return (new PeerSyncImpl()).loadPeerSyncs(project);
	}
}
