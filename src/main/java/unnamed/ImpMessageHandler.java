package unnamed;

import java.nio.ByteBuffer;

/**
 * This class handles IMP messages received on a socket. Each instance runs its own thread that keeps reading
 * packets from the socket, parses them into an Envelope, routes them to a handler by message group and sends
 * the handler's response back.
 */
public class ImpMessageHandler implements Runnable {

    // The server is bound to this port
    private int port;

    // The thread used to process the requests
    private Thread thread;

    // The socket wrapper for this handler
    private UdpSocketWrapper socket;

    // True if this handler listens on a multicast group
    private boolean multicast;

    // Address if running multicast
    private String multicastGroup;

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Constructor
     *
     * @param portToUse Port as an int to use to send data through
     */
    public ImpMessageHandler(int portToUse) {
        // Save the port
        this.port = portToUse;
        // Set the message type
        this.multicast = false;

        // Save off the socket
        this.socket = new UdpSocketWrapper(1, this.port, "");
    }

    /**
     * Constructor used to create multicast servers
     *
     * @param portToUse      Port as an int to use to send data through
     * @param multicastGroup The Multicast Address to bind to
     */
    public ImpMessageHandler(int portToUse, String multicastGroup) {
        // Save the port
        this.port = portToUse;
        // Set the message type
        this.multicast = true;
        this.multicastGroup = multicastGroup;

        // Multicast Address to bind to
        this.socket = new UdpSocketWrapper(2, this.port, multicastGroup);
    }

    /**
     * This method will start the thread for this instance of the server.
     *
     * @param serverName The name of the thread to spawn
     */
    public void startThread(String serverName) {
        // Start the thread
        thread = new Thread(this);
        thread.start();
        // Set the name
        thread.setName(serverName);
    }

    /**
     * Blocks on the socket until a packet arrives, parses it into an Envelope and passes it to handleMessage,
     * then sends any response. Runs until the thread is interrupted.
     */
    @Override
    public void run() {
        // Run the while loop
        try {
        while (Thread.interrupted() == false) {
            // Get the packet from the wire
            byte[] buff = socket.receive();

            // Only handle non-empty packets
            if (buff != null && buff.length > 0) {
                // Wrap the packet with its source
                Envelope e = new Envelope(socket.getRemoteAddress(), (short) socket.getRemotePort(), buff.length >= 10 ? PacketFactory.parse(buff, buff.length) : null, buff.length);

                // Make sure the packet could be parsed
                if (e.packet != null) {
                    // Handle
                    Envelope messageResponse = handleMessage(e);

                    // Check to see if anything was returned
                    if (messageResponse != null) {
                        // Send the response
                        if (!messageResponse.ready) {
                            socket.send(socket.getRemoteAddress(), socket.getRemotePort(), messageResponse.packet.getBuffer(), messageResponse.retries);
                        } else {
                            socket.send(messageResponse.address, Short.toUnsignedInt(messageResponse.command), messageResponse.packet.getBuffer(), messageResponse.retries);
                        }
                    }
                } else {
                    System.out.println("Could not handle message." + (buff.length >= 10 ? " GRP: " + buff[8] + " ID: " + buff[9] : " Length: " + buff.length));
                }
            }
        }

        } finally {
        System.out.println("IMP Handler Thread Closing");

        // Close the socket
        socket.close();
        }
    }

    /**
     * Interrupts the thread of this server so that it stops after the current cycle.
     */
    public void stopThread() {
        System.out.println("IMP Handler Thread shutting down");

        // Set the flag to close
        thread.interrupt();
    }

    /**
     * Reinitialize the port for this server
     */
    public void reset() {
        System.out.println("Reseting address Port: " + port + " MultiIP: " + multicastGroup);

        // Close the socket
        this.socket.close();

        // Multicast reset
        if (this.multicast) {
            // Multicast Address to listen to
            this.socket = new UdpSocketWrapper(2, this.port, this.multicastGroup);
        }
        // Standard reset
        else {
            // Unicast message
            this.socket = new UdpSocketWrapper(1, this.port, "");
        }
    }

    /**
     * Routes the packet to a handler by its message group
     *
     * @param e envelope information from the message received from the stack
     * @return the response envelope, or null if there is none
     */
    private Envelope handleMessage(Envelope e) {
        Envelope response = null;

        ByteBuffer buff = ByteBuffer.wrap(e.packet.getBuffer());

        // First check to see if we know this client
        DeviceHandler knownClient = DeviceRegistry.findByAddress(e.address);

        // Received packet from known client. Reset the watchdog timer
        if (knownClient != null) {
            knownClient.resetWatchdog();
        }

        // Switch based on message group handling and handler to handle it
        if (e.packet != null) {
            switch (e.packet.getMsgGroup()) {
                case 1:
                    response = new ImpRequestHandler().handleRequest(e);
                    break;
                case 13:
                    response = new SettingsRequestHandler().handle(e);
                    break;
                case 15:
                    response = new DeviceRequestHandler().handle(e);
                    break;
                case 33:
                    response = new ConfigRequestRouter().route(e);
                    break;
                default:
                    response = null;
                    break;
            }
        }

        // Set the route parameters of the response
        if (response != null) {
            response.packet.setRoute((byte) 1, (byte) HmiSettings.getInstance().getDeviceId());
        }

        // Set the length of the data to send
        if (response != null) {
            ByteBuffer.wrap(response.packet.getBuffer());
            response.retries = 12 + response.packet.getPayloadLength();
        } else {
            // Just reset the buffer
            buff.rewind();
        }

        return response;
    }
}
