package unnamed;

/**
 * This class represents an instance of the IMP server. It runs a unicast message handler and, when enabled,
 * two multicast message handlers, each on its own thread.
 */
public class ImpServer {

    // Server instance
    private ImpMessageHandler server;

    // Multicast server instance
    private ImpMessageHandler multicastServer;

    // Transfer Multicast Server Instance
    private ImpMessageHandler transferServer;

    // Flag to utilize the multicast servers
    private boolean multicastEnabled;

    /**
     * Creates the message handlers for the specified ports.
     *
     * @param port The port this IMP server should be bound to
     */
    public ImpServer(int port, boolean mutlicastEnabled, String multicastGroup, int multicastPort, int transferPort) {
        // Create the server
        this.server = new ImpMessageHandler(port);

        // Save off the flag to determine if multicast resources need to be handled.
        this.multicastEnabled = mutlicastEnabled;

        // Build the servers as needed
        if (multicastEnabled) {
            this.multicastServer = new ImpMessageHandler(multicastPort, multicastGroup);
            this.transferServer = new ImpMessageHandler(transferPort, multicastGroup);
        }
    }

    /**
     * This will start up the servers bound to their respective ports
     */
    public void startServers() {
        // Start the server
        server.startThread("IMP_Server");

        // Only start multicast if enabled
        if (this.multicastEnabled) {
            multicastServer.startThread("IMP_Multicast");
            transferServer.startThread("Transfer_Multicast");
        }
    }

    /**
     * This will reset the multicast servers and their sockets.
     *
     * @param multicastPort multicast port to change to
     */
    public void resetMulticast(int multicastPort) {
        // Reset multicast servers
        multicastServer.reset();
        transferServer.reset();
    }

    /**
     * This will stop the servers bound to their respective ports by passing the stop request on to each
     * server instance.
     */
    public void stopServers() {
        // Stop the servers
        this.server.stopThread();

        // Only stop if enabled
        if (multicastEnabled) {
            this.multicastServer.stopThread();
            this.transferServer.stopThread();
        }
    }

}
