/*
 * SHELL Peer sync subscriber setup statement
 */
package unnamed;

public class PeerSyncSubscriberSetup {
}
