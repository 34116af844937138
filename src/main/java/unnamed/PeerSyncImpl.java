/*
 * SHELL loadPeerSyncs(project)
 */
package unnamed;

public class PeerSyncImpl {
}
