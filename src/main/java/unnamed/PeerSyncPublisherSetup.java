/*
 * SHELL Peer sync publisher setup statement
 */
package unnamed;

public class PeerSyncPublisherSetup {
}
