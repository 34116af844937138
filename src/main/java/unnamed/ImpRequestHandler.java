package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;

public class ImpRequestHandler  {

    /**
     * This will route requests from devices to a request handler
     *
     * @param clientRequest the parsed request to handle
     * @return the response to return to the client
     */
    public Envelope handleRequest(Envelope clientRequest) {
        // Create a containing envelope to hold the response
        Envelope response = null;

        // Use a switch for routing the request
        switch (clientRequest.packet.getMsgId()) {
            // Config request
            case 96:
                response = handleIpConfig(clientRequest);
                break;
            // Write request
            case 97:
                response = handleWriteRequest(clientRequest);
                break;
            // Default here is basically invalid request
            default:
                System.out.println("ERROR: Invalid request!");
                break;
        }

        // Send back the response
        return response;
    }

    /**
     * This will answer the client config request with the identifying and network information of the HMI.
     *
     * @param clientRequest the packet containing metadata
     * @return the response packet
     */
    private Envelope handleIpConfig(Envelope clientRequest) {
        // Build the config packet. This needs to cast it as the proper request
        NetworkConfig temp = (NetworkConfig) clientRequest.packet;

        // Build the return packet
        Envelope rPacket = new Envelope();

        // Set the packet
        String[] ipInfo;
        byte[] networkIp;
        byte[] networkMask;
        byte[] networkGateway;

        // Get the interface information
        try {
            ipInfo = HardwareInterfaceFactory.getHardwareInterface().listEntries(NetworkInterfaces.getActiveInterface().getName(), false);
        } catch (Exception e) {
            ErrorLogger.log(e);
            ipInfo = null;
        }

        // Get the IP data
        if (ipInfo != null) {
            try {
                networkIp = InetAddress.getByName(ipInfo[0]).getAddress();
                networkMask = InetAddress.getByName(ipInfo[1]).getAddress();
            } catch (UnknownHostException ex) {
                // Revert to file IP information
                networkIp = HexFormat.ipToBytes(NetworkInterfaces.getSetting("IP", NetworkInterfaces.getActiveInterface().getSettings()));
                networkMask = HexFormat.ipToBytes(NetworkInterfaces.getSetting("MASK", NetworkInterfaces.getActiveInterface().getSettings()));
            }
        }
        // Revert
        else {
            // Revert to file IP information
            networkIp = HexFormat.ipToBytes(NetworkInterfaces.getSetting("IP", NetworkInterfaces.getActiveInterface().getSettings()));
            networkMask = HexFormat.ipToBytes(NetworkInterfaces.getSetting("MASK", NetworkInterfaces.getActiveInterface().getSettings()));
        }

        // Set the mac address
        byte[] macAddress = HmiSettings.getInstance().getMacAddress();

        // Network gateway
        try {
            networkGateway = InetAddress.getByName(
                    HardwareInterfaceFactory.getHardwareInterface().getAddress(NetworkInterfaces.getActiveInterface().getName())
            ).getAddress();
        } catch (Exception e) {
            ErrorLogger.log(e);

            // Default
            networkGateway = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        }

        // Check for network mask
        if (networkMask == null) {
            networkMask = new byte[]{15, 15, 15, 15, 15, 15, 15, 15, 0, 0, 0, 0, 0, 0, 0, 0};
        }

        // Create the response packet
        rPacket.packet = new DeviceInfo(HmiSettings.getInstance().getDeviceId(),
                1,
                HmiSettings.getInstance().getDeviceType(),
                macAddress,
                networkIp,
                networkMask,
                (short) 8444,
                networkGateway,
                HmiSettings.getInstance().getDeviceName().getBytes());

        // Set the IP address the response will be sent to
        try {
            // Create a local array of the same size
            byte[] cpyBuf = new byte[4];

            // Copy the IP data
            System.arraycopy(temp.getIp(), 0, cpyBuf, 0, 4);

            // Set the host address
            rPacket.address = InetAddress.getByAddress(cpyBuf);
        } catch (UnknownHostException e) {
            ErrorLogger.log(e);
        }

        // Set the port to send the response
        if (Short.toUnsignedInt(temp.getPort()) > 0) {
            // Set the response port to the one received in the request
            rPacket.command = temp.getPort();
        } else {
            rPacket.command = 8445;
        }

        // Ready to send to the address and port set here
        rPacket.ready = true;

        // Return the packet
        return rPacket;
    }


    /**
     * This method will process a write request to the system
     *
     * @param clientRequest the packet containing metadata
     * @return the response packet
     */
    private Envelope handleWriteRequest(Envelope clientRequest) {
        NetworkInfo temp = (NetworkInfo) clientRequest.packet;

        // Build the return packet
        Envelope response = new Envelope();

        // Result of the write, -1 if the request is not for this device
        int ret = -1;

        // Check the mac address of this packet
        if (Arrays.equals(temp.getMac(), HmiSettings.getInstance().getMacAddress())) {
            // Extract the retrieved network details
            String ip = HexFormat.bytesToIp(temp.getIp());
            String mask = HexFormat.bytesToIp(temp.getMask());
            String gateway = HexFormat.bytesToIp(temp.getGateway());

            // Apply the network settings through the hardware interface
            ret = HardwareInterfaceFactory.getHardwareInterface().sendCommand(
                    NetworkInterfaces.getActiveInterface().getName(), ip, mask, gateway);

            // Set the name: the field's text, as the reply writes it, without its zero padding
            HmiSettings.getInstance().setDeviceName(new String(temp.getName()).trim());
        }

        // Create the new response packet (129/97, which PacketFactory reads as a MacResponse)
        response.packet = new Packet((short) 129, (short) 97,
                HmiSettings.getInstance().getMacAddress(),
                ret
        );

        return response;
    }

}
