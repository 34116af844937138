package unnamed;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Enumeration;

/**
 * This class wraps the datagram and multicast socket interfaces so that they can be used as one common object.
 */
public class UdpSocketWrapper {

    /**
     * Mode of operation: 1 for a datagram socket, 2 for a multicast socket.
     */
    private int mode;
    /**
     * Single socket for unicasting
     */
    private DatagramSocket datagramSocket;
    /**
     * Single socket for multicasting
     */
    private MulticastSocket multicastSocket;
    /**
     * Address of the last received packet, or the multicast group in multicast mode
     */
    private InetAddress remoteAddress;
    /**
     * Port of the last received packet
     */
    private int remotePort;

    /**
     * Constructor
     *
     * @param checkToMode selected mode to assign sockets too
     * @param portNumber  port number to be used by the socket
     * @param ipValue     address to be used by multicasting.
     */
    UdpSocketWrapper(int checkToMode, int portNumber, String ipValue) {
        //  Save off the mode
        this.mode = checkToMode;

        //  Check to use datagram
        if (this.mode == 1) {
            //  Create, try to create a socket
            try {
                //  Create a standard datagram socket
                this.datagramSocket = new DatagramSocket(portNumber);
                this.datagramSocket.setReuseAddress(true);
            } catch (SocketException e) {
                ErrorLogger.log(e);
            }
        } else if (this.mode == 2) {
            //  Build the base IP
            InetAddress multiboxValue;

            // Create, try to create a socket
            try {
                //  Save off the base remote address
                multiboxValue = InetAddress.getByName(ipValue);

                //  Create a multicast socket
                this.multicastSocket = new MulticastSocket(portNumber);
                this.multicastSocket.setNetworkInterface(findEthernetInterface());
                this.multicastSocket.joinGroup(multiboxValue);

                //  Save off the remoteAddress address to match datagram
                this.remoteAddress = multiboxValue;
            } catch (IOException e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Finds the network interface named "eth0".
     *
     * @return the interface, or null if there is none
     */
    private NetworkInterface findEthernetInterface() {
        NetworkInterface networkInterface = null;
        try {
            Enumeration<NetworkInterface> nifArray = NetworkInterface.getNetworkInterfaces();
            while (nifArray.hasMoreElements()) {
                networkInterface = nifArray.nextElement();
                if (networkInterface.getName().equals("eth0")) {
                    break;
                }
                else {
                    networkInterface = null;
                }
            }
        }
        catch (SocketException ex) {
            ex.printStackTrace();
        }
        return networkInterface;
    }

    /**
     * Public getter for the remote address for the packet that was last received
     *
     * @return Address of remote client that last sent a message
     */
    public InetAddress getRemoteAddress() {
        return this.remoteAddress;
    }

    /**
     * Public getter for the remote port for the packet that was last received
     *
     * @return Port of remote client that last sent a message
     */
    public int getRemotePort() {
        return this.remotePort;
    }

    /**
     * This method blocks on a receive call for the socket and returns the received bytes, or null on error.
     */
    public byte[] receive() {
        //  Build the buffer
        byte[] buff = new byte[1500];

        //  Create the datagram to be returned
        DatagramPacket datagram = new DatagramPacket(buff, buff.length);
        //  Check the mode
        if (this.mode == 1) {
            //  Receive the message
            try {
                //  Receive the message
                this.datagramSocket.receive(datagram);
                //  Save off the remote address
                this.remoteAddress = datagram.getAddress();
                //  Save off the remote port
                this.remotePort = datagram.getPort();
            } catch (IOException e) {
                ErrorLogger.log(e);
                return null;
            }
            //  Check the mode
        } else if (this.mode == 2) {
            try {
                //  Receive the message
                this.multicastSocket.receive(datagram);
                //  Save off the remote port
                this.remotePort = datagram.getPort();
            } catch (IOException e) {
                ErrorLogger.log(e);
                return null;
            }
        }

        //  Return the buffer
        return Arrays.copyOfRange(buff, 0, datagram.getLength());
    }

    /**
     * This method sends a message through the socket to the given address and port.
     *
     * @param ip      IP address of client we are communicating with
     * @param port    Port number for the socket to use for communicating
     * @param message Message to be sent to the client
     * @param length  Number of bytes to send in datagram mode
     */
    public void send(InetAddress ip, int port, byte[] message, int length) {

        //  Check the port number
        if (port != 0) {
            //  Check the mode
            if (this.mode == 1) {
                //  Send the message
                try {
                    DatagramPacket packet
                            = new DatagramPacket(message, message.length, ip, port);
                    packet.setLength(length);
                    //  Send the message
                    this.datagramSocket.send(packet);

                } catch (IOException | SecurityException | IllegalArgumentException e) {
                    System.out.println("ERROR SENDING");
                    e.printStackTrace();
                    ErrorLogger.log(e);
                }
                catch (Exception ez) {
                    System.out.println("GENERAL ERROR SENDING");
                    ez.printStackTrace();
                }

                //  Check the mode
            } else if (this.mode == 2) {
                //  Build the base message
                DatagramPacket newMessage = new DatagramPacket(message, message.length, ip, port);

                //  Set up a try statement
                try {
                    //  Send the message
                    multicastSocket.send(newMessage);
                } catch (IOException e) {
                    ErrorLogger.log(e);
                }
            }
        }
        //  Invalid port
        else {
            System.out.println("Invalid port: " + port);
        }
    }

    /**
     * Closes the socket of this wrapper.
     */
    public void close() {
        if (this.datagramSocket != null) {
            this.datagramSocket.close();
        }
        if (this.multicastSocket != null) {
            this.multicastSocket.close();
        }
    }
}
