/*
 * Stands in for the PLC device (not rebuilt): a plain UDP server on this machine that answers the
 * program's discovery and connect requests so the online jobs can be tried without a PLC. It reads
 * each datagram with the program's PacketFactory and answers, in the reply group (request group
 * plus 0x80) with the same id and route, from the state it keeps: an IP configuration query (13/0x41)
 * with its identity (addresses, MAC, part number, PLC id and name, firmware id), an event counter
 * command (13/0x02, the CPU-running check and the heartbeat) with its event mode, and a timed
 * version command (13/0x03, connect) with its firmware, scan library, hardware and project
 * versions. Other requests get no answer and are counted. Start it with start(port) (0 picks a free
 * port), point a project link's access IP and port at 127.0.0.1 and getPort(), and close it when
 * done.
 */
package plcstandin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.EventCounterCommand;
import unnamed.IpConfigCommand;
import unnamed.Packet;
import unnamed.PacketFactory;
import unnamed.TimeoutVersionCommand;

public class PlcStandIn implements AutoCloseable {

    /** Device result code of a version reply that accepts the connection. */
    public static final int VERSION_ACCEPTED = 1;

    private final DatagramSocket socket;
    private final Thread thread;
    private volatile boolean running = true;

    // Identity the device reports in its IP configuration reply
    private byte[] macAddress = {0x00, 0x10, 0x20, 0x30, 0x40, 0x50};
    private byte[] plcId = {0x00, 0x10, 0x20, 0x30, 0x40, 0x50};
    private byte[] subnetMask = {(byte) 255, 0, 0, 0};
    private String partNumber = "P1-540";
    private String plcName = "STANDIN";
    private int firmwareId = 0x01020304;

    // Versions the device reports to a connect
    private int firmwareVersion = 0x01020304;
    private int scanLibVersion = 0x0A;
    private byte hardwareVersion = 1;
    private byte firmwareMode = 0;
    private int projectVersion = 0;

    /** Event mode of the CPU; the top bit set means the CPU is not running. */
    private volatile int eventMode = 0;
    /** The software version of the last connect, 0 before any. */
    private volatile int connectedSoftwareVersion;

    private final AtomicInteger answered = new AtomicInteger();
    private final AtomicInteger unanswered = new AtomicInteger();

    private PlcStandIn(DatagramSocket socket) {
        this.socket = socket;
        this.thread = new Thread(this::serve, "PLC stand-in " + socket.getLocalPort());
        this.thread.setDaemon(true);
    }

    /** Starts a stand-in on the loopback address at the port (0 for a free one). */
    public static PlcStandIn start(int port) throws SocketException {
        DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        PlcStandIn standIn = new PlcStandIn(socket);
        standIn.thread.start();
        return standIn;
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public String getAddress() {
        return socket.getLocalAddress().getHostAddress();
    }

    public String getPlcName() {
        return plcName;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public int getFirmwareId() {
        return firmwareId;
    }

    public int getFirmwareVersion() {
        return firmwareVersion;
    }

    public int getScanLibVersion() {
        return scanLibVersion;
    }

    public int getConnectedSoftwareVersion() {
        return connectedSoftwareVersion;
    }

    public int getAnsweredCount() {
        return answered.get();
    }

    public int getUnansweredCount() {
        return unanswered.get();
    }

    @Override
    public void close() {
        running = false;
        socket.close();
        try {
            thread.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void serve() {
        byte[] buffer = new byte[65535];
        while (running) {
            DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(datagram);
            } catch (IOException e) {
                // closed
                return;
            }
            if (datagram.getLength() < 12) {
                unanswered.incrementAndGet();
                continue;
            }
            byte[] data = new byte[datagram.getLength()];
            System.arraycopy(datagram.getData(), 0, data, 0, data.length);
            Packet reply = answer(PacketFactory.parse(data, data.length));
            if (reply == null) {
                unanswered.incrementAndGet();
                continue;
            }
            try {
                socket.send(new DatagramPacket(reply.getBuffer(), reply.getLimit(), datagram.getSocketAddress()));
                answered.incrementAndGet();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** The reply to a request, or null for a request the stand-in does not answer. */
    Packet answer(Packet request) {
        if (request instanceof IpConfigCommand) {
            return identityReply(request);
        }
        if (request instanceof EventCounterCommand) {
            EventCounterCommand counter = (EventCounterCommand) request;
            Packet reply = replyTo(request, 8);
            reply.writeShort(0, counter.getTypeCode());
            reply.writeShort(2, counter.getEventUpdate());
            reply.writeInt(4, eventMode);
            return reply;
        }
        if (request instanceof TimeoutVersionCommand) {
            connectedSoftwareVersion = ((TimeoutVersionCommand) request).getSwVersion();
            Packet reply = replyTo(request, 20);
            reply.writeInt(0, VERSION_ACCEPTED);
            reply.writeInt(4, firmwareVersion);
            reply.writeInt(8, scanLibVersion);
            reply.writeByte(14, hardwareVersion);
            reply.writeByte(15, firmwareMode);
            reply.writeInt(16, projectVersion);
            return reply;
        }
        return null;
    }

    // Layout read by the program's AdcInfoReply, message format 1 with one Ethernet interface
    private Packet identityReply(Packet request) {
        byte[] ip = socket.getLocalAddress().getAddress();
        Packet reply = replyTo(request, 102);
        reply.writeInt(0, ((IpConfigCommand) request).getAdcId());
        reply.writeBytes(4, ip);
        reply.writeBytes(8, subnetMask);
        reply.writeBytes(12, new byte[4]);
        reply.writeBytes(16, macAddress);
        reply.writeByte(22, (byte) 0);
        reply.writeByte(23, (byte) 0);
        reply.writeInt(24, firmwareId);
        reply.writeBytesCount(28, partNumber.getBytes(StandardCharsets.US_ASCII), 14);
        reply.writeBytes(42, plcId);
        reply.writeBytesCount(48, plcName.getBytes(StandardCharsets.US_ASCII), 16);
        reply.writeBytes(64, ip);
        reply.writeBytesCount(68, partNumber.getBytes(StandardCharsets.US_ASCII), 14);
        reply.writeByte(83, (byte) 1);
        reply.writeInt(84, 0);
        reply.writeBytes(88, ip);
        reply.writeBytes(92, subnetMask);
        reply.writeByte(98, (byte) 1);
        reply.writeByte(99, (byte) 1);
        reply.writeByte(100, (byte) 0xA0);
        return reply;
    }

    private static Packet replyTo(Packet request, int payloadSize) {
        return new Packet(request.getRouteParts(), (short) (request.getMsgGroup() | 0x80), request.getMsgId(), payloadSize);
    }
}
