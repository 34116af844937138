/*
 * Stands in for the PLC device (not rebuilt): a plain UDP server on this machine that answers the
 * program's requests so the online jobs can be tried without a PLC. It reads each datagram with the
 * program's PacketFactory and answers, in the reply group (request group plus 0x80) with the same
 * id and route, from the state it keeps: its identity to discovery (13/0x41), its event mode to the
 * running check and heartbeat (13/0x02), its versions to connect (13/0x03) and disconnect (13/0x04),
 * mode changes (13/0x01), clock, watchdog time and name (13/0x06, 13/0x22), the user accounts of the
 * project archive it holds (13/0x22 action 4), reboot (13/0x21) and reset to factory (13/0x51),
 * a file deleted (15/0x03), a project transfer from the CPU (13/0x11 its folder, 15/0x0e a file
 * opened, 15/0x31 its chunks, 13/0x12 the end), a file written (15/0x12 opened, 15/0x21 its
 * chunks), a project transfer to the CPU (its temp.* files become project.* at 13/0x12, its tags
 * take the initial values of its program.tag, and the event mode then reports a project loaded) and a firmware image installed (13/0x12 naming it, 13/0x13 the update's state),
 * its hardware (one local base with the CPU: 1/0xef, 1/0x29; a discovery of it, 1/0xfa and 1/0xea), module identity, configuration and
 * firmware versions (1/0x09, 1/0x0e, 1/0x00), the system registers read (7/0x02: the scan time,
 * the error and event history of CpuLogs, else the tag value kept), the error history cleared
 * (2/0x40), the search for a file it holds (15/0x14) and, once a project transfer installed the
 * scan library, the requests wrapped in a scan route command (7/0x30: its system configuration
 * and the Protos X groups of the project it holds), the GS drives of the project it holds on either
 * route (1/0x89 a drive's node, type and model, 1/0x81 its registers read: those the GS1 setups of
 * the compiled project written to it set, else 0); the monitor's requests go to MonitorAnswers at the end of answer(). Other
 * requests get no answer and are counted. Start it with start(port) (0 picks a free port), point a
 * project link's access IP and port at 127.0.0.1 and getPort(), and close it when done. Run as a
 * program (main) it listens on 127.0.0.1 at the port given as its argument, else at the program's
 * PLC_UDP_PORT setting, and prints where it listens.
 */
package plcstandin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.ftp.FtpTable;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcGsDriveModule;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.px.PxGroup;
import com.renlalio.common.model.plc.px.PxSystem;
import com.renlalio.common.model.tag.AdcTagDefine;
import com.renlalio.common.model.tag.AdcTagList;

import unnamed.ActionCommand;
import unnamed.BaseIdentityMessage;
import unnamed.StartSystemDiscoveryRequest;
import unnamed.CommandCodeMap;
import unnamed.ChunkRequest;
import unnamed.ChunkTransferRequest;
import unnamed.CommandRequest;
import unnamed.ConfigCommand;
import unnamed.Config;
import unnamed.DateTimeBytes;
import unnamed.DataNameCommand;
import unnamed.DataViewFileIo;
import unnamed.ErrorFlagsMessage;
import unnamed.EventCounterCommand;
import unnamed.FileInfoRequest;
import unnamed.FileNameCommand;
import unnamed.FileWriteRequest;
import unnamed.FirmwareStatusRequest;
import unnamed.GsDriveCounterMessage;
import unnamed.IpConfigCommand;
import unnamed.ModeCommand;
import unnamed.NoOpCommand;
import unnamed.NoPayloadRequest;
import unnamed.NodeRegisterRequest;
import unnamed.Packet;
import unnamed.PacketFactory;
import unnamed.ResetRequest;
import unnamed.PlcXml;
import unnamed.PlcSettingCommand;
import unnamed.ProjectSaveFileWriter;
import unnamed.TransferDoneRequest;
import unnamed.GsDriveDiscoveryRequest;
import unnamed.RequestPacket;
import unnamed.SimpleCommand;
import unnamed.SlotAssignmentMessage;
import unnamed.SlotNumbersMessage;
import unnamed.SystemConfigRequest;
import unnamed.SystemIdListRequest;
import unnamed.TimeoutVersionCommand;

public class PlcStandIn implements AutoCloseable {

    /** Device result code of a version reply that accepts the connection. */
    public static final int VERSION_ACCEPTED = 1;
    /** Device result code of an action that was carried out. */
    static final byte ACTION_DONE = 1;
    static final int EVENT_FLAG = 0x400000;
    /** Event mode bit of the CPU's run/stop switch standing in RUN, where the program may change the mode. */
    static final int SWITCH_RUN = 0x100;
    /** Event mode bit of a CPU that holds a loaded project, which a transfer to it waits for. */
    static final int PROJECT_LOADED = 0x20000000;
    static final String ACCOUNTS_FILE = "program.act";
    /** The system register of the scan time. */
    static final String SCAN_TIME = "SWR-001503";
    /** I/O slots of the CPU's base, all empty. */
    static final int BASE_SLOTS = 11;
    static final int MODE_STOP = 0x41;
    static final int MODE_RUN = 0x42;
    static final int MODE_DEBUG = 0x45;
    /** The CPU's project folder on its drive C:. */
    static final String PROJECT_FOLDER = "fw_image";
    /** The scan library a project transfer installs, which answers the scan route. */
    static final String SCAN_LIBRARY = "C:\\" + PROJECT_FOLDER + "\\project.lib";
    /** Markers of a request wrapped in a scan route command and of the answer wrapped in its reply. */
    static final int WRAPPED_REQUEST = 101;
    static final int WRAPPED_ANSWER = 102;
    static final int FIRMWARE_IDLE = 0;
    static final int FIRMWARE_BUSY = 1;
    static final int FIRMWARE_FAILED = 2;
    static final int FILE_NOT_FOUND = 802;
    /** Status of a chunk for a file that is not open. */
    static final int CHUNK_ABORTED = -2;
    /** Status of a GS drive node: idle, and no drive answering at the node. */
    static final byte DRIVE_IDLE = 0;
    static final byte NO_DRIVE = 1;

    private final DatagramSocket socket;
    private final Thread thread;
    private volatile boolean running = true;

    // Identity the device reports in its IP configuration reply
    private byte[] macAddress = {0x00, 0x10, 0x20, 0x30, 0x40, 0x50};
    private byte[] plcId = {0x00, 0x10, 0x20, 0x30, 0x40, 0x50};
    private byte[] subnetMask = {(byte) 255, 0, 0, 0};
    private volatile String partNumber = "P2-550";
    private volatile String plcName = "STANDIN";
    private int firmwareId = 0x01020304;
    /** Version of the CPU's I/O module manager, 1.0.0.0. */
    private int immVersion = 0x01000000;

    // Versions the device reports to a connect
    private int firmwareVersion = 0x01020304;
    private int scanLibVersion = 0x0A;
    private byte hardwareVersion = 1;
    private byte firmwareMode = 2;
    private int projectVersion = 0;

    /** Event mode of the CPU: the event flag and the mode code (0x41 stop, 0x42 run, 0x45 debug). */
    volatile int eventMode = EVENT_FLAG | MODE_STOP;
    /** The run/stop switch: in STOP unless the system property plcstandin.switch is "run". */
    volatile int switchBit = "run".equals(System.getProperty("plcstandin.switch")) ? SWITCH_RUN : 0;
    /** The CPU clock: the difference between the time set on it and this machine's time. */
    volatile long clockOffsetMillis;
    /** The watchdog (scan) time limit in milliseconds. */
    volatile int watchdogTimer = 200;
    /** The time of the last scan in tenths of a millisecond, as the CPU's scan time register holds it. */
    volatile int scanTime = 125;
    /** The software version of the last connect, 0 before any. */
    private volatile int connectedSoftwareVersion;

    /** The files the CPU holds, by their full name. */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The files open for reading, by session: the content and the chunk size. */
    private final Map<Integer, Object[]> sessions = new ConcurrentHashMap<>();
    private final AtomicInteger sessionIds = new AtomicInteger();
    /** The files open for writing, by session: what came so far and the file's name. */
    private final Map<Integer, Object[]> writes = new ConcurrentHashMap<>();
    /** The state of a firmware update (0 idle, 1 busy, 2 failed) and the image being installed. */
    private volatile int firmwareState = FIRMWARE_IDLE;
    private volatile byte[] firmwareImage;
    /** The registers of the GS drive at each node, as the setups of the compiled project written set them. */
    final Map<Integer, Map<Integer, Short>> driveRegisters = new ConcurrentHashMap<>();
    /** Whether each request is printed (when run as a program). */
    private volatile boolean verbose;
    final AtomicInteger reboots = new AtomicInteger();
    private final MonitorAnswers monitorAnswers = new MonitorAnswers();
    /** The CPU's error and event history. */
    final CpuLogs logs = new CpuLogs();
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

    /**
     * Runs the stand-in until the process ends. Arguments: the port (else the PLC_UDP_PORT setting),
     * the CPU part number it reports (else P2-550), and a project file (.adpro) the CPU holds from
     * the start, as a transfer to it leaves it.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Config.getInt("core/conf/AdcPlcComm", "PLC_UDP_PORT");
        PlcStandIn standIn = start(port);
        if (args.length > 1) {
            standIn.partNumber = args[1];
        }
        if (args.length > 2) {
            standIn.holdProject(Files.readAllBytes(Paths.get(args[2])));
        }
        standIn.verbose = true;
        System.out.println("PLC stand-in " + standIn.getPlcName() + " listening on UDP " + standIn.getAddress() + ":" + standIn.getPort());
        standIn.thread.join();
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
            Packet request = PacketFactory.parse(data, data.length);
            Packet reply = answer(request);
            if (verbose && !(request instanceof EventCounterCommand)) {
                // each request but the heartbeat, for the one who runs the stand-in to follow
                System.out.println((reply == null ? "unanswered " : "answered ") + request);
            }
            if (reply == null) {
                unanswered.incrementAndGet();
                logs.add(CpuLogs.NON_CRITICAL, cpuTime(), "Unsupported request " + new Packet(data, data.length).getMsgGroup() + "/" + new Packet(data, data.length).getMsgId());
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
            reply.writeInt(4, eventMode | switchBit | (file(projectFileName()) != null ? PROJECT_LOADED : 0));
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
        if (request instanceof ModeCommand) {
            int mode = ((ModeCommand) request).getMode();
            int code = mode == 1 ? MODE_RUN : mode == 3 ? MODE_STOP : mode == 4 ? MODE_DEBUG : 0;
            Packet reply = replyTo(request, 4);
            reply.writeInt(0, code == 0 ? 1 : 0);
            if (code != 0) {
                eventMode = EVENT_FLAG | code;
                logs.add(CpuLogs.SYSTEM_EVENTS, cpuTime(), "Mode changed to " + (code == MODE_RUN ? "RUN" : code == MODE_STOP ? "STOP" : "DEBUG"));
            }
            return reply;
        }
        if (request instanceof FileNameCommand) {
            Packet reply = replyTo(request, 300);
            reply.writeInt(296, file(((FileNameCommand) request).getFileName()) != null ? 0 : 1);
            return reply;
        }
        if (request instanceof ConfigCommand) {
            // the start of a project transfer: the CPU keeps its project in C:, folder fw_image
            byte[] folder = PROJECT_FOLDER.getBytes(StandardCharsets.US_ASCII);
            Packet reply = replyTo(request, 12 + folder.length);
            reply.writeByte(0, ((ConfigCommand) request).getDirection());
            reply.writeByte(3, (byte) 3);
            reply.writeInt(8, folder.length);
            reply.writeBytes(12, folder);
            return reply;
        }
        if (request instanceof FileInfoRequest) {
            // a file opened for reading in chunks of the size asked: a session, or status 1
            FileInfoRequest open = (FileInfoRequest) request;
            byte[] content = file(open.getFileName());
            Packet reply = replyTo(request, 12);
            if (content != null) {
                int session = sessionIds.incrementAndGet();
                sessions.put(session, new Object[] {content, open.readInt(0)});
                reply.writeInt(4, session);
            } else {
                reply.writeByte(8, (byte) 1);
            }
            return reply;
        }
        if (request instanceof ChunkRequest) {
            // chunk n (from 1) of an open file; an empty chunk after its end, chunk 0 for no session
            ChunkRequest chunk = (ChunkRequest) request;
            Object[] session = sessions.get(chunk.getSessionId());
            byte[] content = session != null ? (byte[]) session[0] : new byte[0];
            int size = session != null ? (Integer) session[1] : 0;
            int from = Math.min(content.length, (chunk.getChunkId() - 1) * size);
            int length = Math.min(size, content.length - from);
            Packet reply = replyTo(request, 16 + length);
            reply.writeInt(4, chunk.getSessionId());
            reply.writeInt(8, session != null ? chunk.getChunkId() : 0);
            reply.writeInt(12, length);
            reply.writeBytesCount(16, Arrays.copyOfRange(content, from, from + length), length);
            if (length == 0) {
                sessions.remove(chunk.getSessionId());
            }
            return reply;
        }
        if (request instanceof FileWriteRequest) {
            // a file opened for writing: a session that gathers its chunks
            FileWriteRequest put = (FileWriteRequest) request;
            int session = sessionIds.incrementAndGet();
            writes.put(session, new Object[] {new ByteArrayOutputStream(), put.getFileName()});
            byte[] name = put.getFileName().getBytes(StandardCharsets.US_ASCII);
            Packet reply = replyTo(request, 16 + name.length);
            reply.writeInt(4, session);
            reply.writeInt(12, name.length);
            reply.writeBytes(16, name);
            return reply;
        }
        if (request instanceof ChunkTransferRequest) {
            // chunk n of a file being written; the empty chunk ends it and the CPU holds the file
            ChunkTransferRequest chunk = (ChunkTransferRequest) request;
            Object[] write = writes.get(chunk.getTransactionId());
            Packet reply = replyTo(request, 20);
            reply.writeInt(4, chunk.getTransactionId());
            reply.writeInt(8, chunk.getChunkId());
            reply.writeInt(12, chunk.getChunkLength());
            if (write == null) {
                reply.writeInt(16, CHUNK_ABORTED);
            } else if (chunk.getChunkLength() > 0) {
                ((ByteArrayOutputStream) write[0]).writeBytes(chunk.getChunk());
            } else {
                files.put((String) write[1], ((ByteArrayOutputStream) write[0]).toByteArray());
                writes.remove(chunk.getTransactionId());
            }
            return reply;
        }
        if (request instanceof TransferDoneRequest) {
            // the end of a transfer (1: a project from the CPU); a file named is a firmware image
            // to install, which fails when the CPU does not hold it, unless it is a file of the
            // project written: then the files written as temp.* become the project's project.*
            String named = request.getPayloadLength() > 12 ? new String(request.copyPayload(12, request.readInt(8)), StandardCharsets.US_ASCII) : "";
            if (!named.isEmpty() && !named.replace('\\', '/').contains("/temp.")) {
                firmwareImage = file(named);
                firmwareState = firmwareImage != null ? FIRMWARE_BUSY : FIRMWARE_FAILED;
            } else {
                logs.add(CpuLogs.SYSTEM_EVENTS, cpuTime(), request.readByte(0) == 1 ? "Project read" : "Project written");
                if (request.readByte(0) != 1) {
                    files.keySet().stream().filter(name -> name.replace('\\', '/').contains("/temp.")).toList()
                            .forEach(name -> files.put(name.replace("temp.", "project."), files.remove(name)));
                    setDriveRegisters();
                    monitorAnswers.setInitialValues(heldTags());
                }
            }
            return replyTo(request, 4);
        }
        if (request instanceof FirmwareStatusRequest) {
            // busy for one query, then the image is installed and its version (header offset
            // 0x18) is the CPU's; a failure gives the error code of a file not found
            Packet reply = replyTo(request, 12);
            reply.writeInt(0, firmwareState);
            if (firmwareState == FIRMWARE_BUSY) {
                firmwareState = FIRMWARE_IDLE;
                firmwareVersion = new AdcVersionId(firmwareImage, 0x18).getIntValue();
                logs.add(CpuLogs.SYSTEM_EVENTS, cpuTime(), "Firmware updated to " + new AdcVersionId(firmwareVersion));
            } else if (firmwareState == FIRMWARE_FAILED) {
                reply.writeInt(8, FILE_NOT_FOUND);
            }
            return reply;
        }
        if (request instanceof StartSystemDiscoveryRequest || request instanceof NoPayloadRequest || request instanceof GsDriveDiscoveryRequest) {
            // the system discovery (of the GS drives: 1/0x9a) started, and its state: done at once
            // (status 0), as the CPU's one local base holds nothing to look for and it has no drives
            return replyTo(request, 4);
        }
        if (request instanceof SystemConfigRequest) {
            // one local group of one base, no remote groups and no drives
            Packet reply = replyTo(request, 199);
            reply.writeByte(0, (byte) 1);
            return reply;
        }
        if (request instanceof BaseIdentityMessage) {
            BaseIdentityMessage base = (BaseIdentityMessage) request;
            boolean known = base.getGroupNumber() == 0 && base.getBaseNumber() == 1;
            Packet reply = replyTo(request, 16 + 4 * BASE_SLOTS);
            reply.writeByte(0, base.getGroupNumber());
            reply.writeByte(1, base.getBaseNumber());
            reply.writeByte(3, (byte) (known ? 0 : 1));
            if (known) {
                reply.writeInt(4, AdcModuleDefine.getModelDef(partNumber.substring(0, 2) + "-BASE").getId());
                reply.writeInt(12, AdcModuleDefine.getModelDef(partNumber).getId());
            }
            return reply;
        }
        if (request instanceof SlotNumbersMessage) {
            // the configuration version of the module at group, base and slot: the CPU's firmware
            Packet reply = replyTo(request, 8);
            reply.writeBytes(0, request.copyPayload(0, 3));
            reply.writeInt(4, firmwareVersion);
            return reply;
        }
        if (request instanceof SlotAssignmentMessage) {
            // identity of the module at group, base and slot: the CPU in slot 0 of the local base,
            // also asked for by the fixed slot id (128) of a base's link module
            byte[] place = request.copyPayload(0, 3);
            boolean cpu = place[0] == 0 && place[1] == 1 && (place[2] == 0 || (place[2] & 0xFF) == 128);
            Packet reply = replyTo(request, 140);
            reply.writeBytes(0, place);
            if (cpu) {
                reply.writeInt(4, AdcModuleDefine.getModelDef(partNumber).getId());
                reply.writeInt(8, firmwareVersion);
                // identity bytes as ModuleInfoParser reads them
                reply.writeBytesCount(12, partNumber.getBytes(StandardCharsets.US_ASCII), 16);
                reply.writeBytes(28, "A12650STANDIN1US0000".getBytes(StandardCharsets.US_ASCII));
                reply.writeBytes(48, macAddress);
            }
            return reply;
        }
        if (request instanceof RequestPacket) {
            // firmware of the module the route names
            Packet reply = replyTo(request, 16);
            reply.writeByte(3, (byte) BASE_SLOTS);
            reply.writeInt(4, firmwareVersion);
            reply.writeInt(8, AdcModuleDefine.getModelDef(partNumber.substring(0, 2) + "-BASE").getId());
            return reply;
        }
        if (request instanceof SystemIdListRequest) {
            // each register named: a two-byte length, then its value (the scan time in tenths of
            // a millisecond, a history record, else the tag value kept)
            long[] ids = ((SystemIdListRequest) request).getSystemIds();
            byte[][] registers = new byte[ids.length][];
            int size = 4;
            for (int i = 0; i < ids.length; i++) {
                registers[i] = ids[i] == scanTimeId() ? ByteBuffer.allocate(4).putInt(scanTime).array() : logs.read(ids[i]);
                registers[i] = registers[i] != null ? registers[i] : monitorAnswers.valueOf(ids[i]);
                size += 2 + registers[i].length;
            }
            Packet reply = replyTo(request, size);
            reply.writeByte(3, (byte) ids.length);
            for (int i = 0, offset = 4; i < ids.length; offset += 2 + registers[i].length, i++) {
                reply.writeShort(offset, (short) registers[i].length);
                reply.writeBytes(offset + 2, registers[i]);
            }
            return reply;
        }
        if (request instanceof ErrorFlagsMessage) {
            // clear the critical or non-critical error history, as the flag set says
            ErrorFlagsMessage clear = (ErrorFlagsMessage) request;
            logs.clear(clear.getCriticalErrorFlag() != 0 ? CpuLogs.CRITICAL : CpuLogs.NON_CRITICAL);
            return replyTo(request, 4);
        }
        if (request instanceof NoOpCommand) {
            // disconnect: the program's session ends, the CPU goes on as it was
            connectedSoftwareVersion = 0;
            Packet reply = replyTo(request, 4);
            reply.writeInt(0, VERSION_ACCEPTED);
            return reply;
        }
        if (request instanceof SimpleCommand) {
            // reboot: the CPU starts again in the mode it was in
            reboots.incrementAndGet();
            logs.add(CpuLogs.SYSTEM_EVENTS, cpuTime(), "Reboot");
            Packet reply = replyTo(request, 4);
            reply.writeInt(0, ACTION_DONE);
            return reply;
        }
        if (request instanceof ResetRequest) {
            // reset to factory settings: the CPU drops its project and stops
            files.clear();
            eventMode = EVENT_FLAG | MODE_STOP;
            logs.add(CpuLogs.SYSTEM_EVENTS, cpuTime(), "Reset to factory settings");
            return replyTo(request, 4);
        }
        if (request instanceof DataNameCommand) {
            // delete a file: the CPU no longer holds it (reset to factory deletes project.csv)
            files.remove(((DataNameCommand) request).getDataName());
            return replyTo(request, 4);
        }
        if (request instanceof ActionCommand) {
            return actionReply((ActionCommand) request);
        }
        if (request instanceof PlcSettingCommand) {
            PlcSettingCommand setting = (PlcSettingCommand) request;
            byte result = ACTION_DONE;
            switch (setting.getAction()) {
                case 1 -> plcName = setting.getPlcName();
                case 2 -> clockOffsetMillis = toMillis(setting.getDateTime()) - System.currentTimeMillis();
                case 3 -> watchdogTimer = setting.getWatchdogTimer();
                default -> result = 0;
            }
            if (result == ACTION_DONE) {
                logs.add(CpuLogs.SYSTEM_EVENTS, cpuTime(), new String[] {"Name", "Clock", "Watchdog time"}[setting.getAction() - 1] + " set");
            }
            Packet reply = replyTo(request, 8);
            reply.writeByte(6, setting.getAction());
            reply.writeByte(7, result);
            return reply;
        }
        if (request instanceof GsDriveCounterMessage) {
            // the GS drive of the project the CPU holds at the node reports its type and model, idle
            byte node = ((GsDriveCounterMessage) request).getGsDriveNodeNumber();
            AdcPlc plc = heldPlc();
            AdcGsDriveModule drive = plc == null ? null : plc.getEdrive(node);
            Packet reply = replyTo(request, 8);
            reply.writeByte(0, node);
            reply.writeByte(1, drive != null ? DRIVE_IDLE : NO_DRIVE);
            reply.writeShort(4, (short) (drive != null ? drive.getDriveType() : 0));
            reply.writeShort(6, (short) (drive != null ? drive.getModelType() : 0));
            return reply;
        }
        if (request instanceof NodeRegisterRequest) {
            // a block of a GS drive's registers, as its setup set them (0 where none did)
            NodeRegisterRequest read = (NodeRegisterRequest) request;
            Map<Integer, Short> registers = driveRegisters.getOrDefault((int) read.getNodeNumber(), Map.of());
            AdcPlc plc = heldPlc();
            boolean held = plc != null && plc.getEdrive(read.getNodeNumber()) != null;
            int count = held ? read.getNumRegister() : 0;
            Packet reply = replyTo(request, 6 + 2 * count);
            reply.writeByte(0, read.getNodeNumber());
            reply.writeByte(1, held ? DRIVE_IDLE : NO_DRIVE);
            reply.writeShort(2, read.getModbusAddr());
            reply.writeShort(4, (short) count);
            for (int i = 0; i < count; i++) {
                reply.writeShort(6 + 2 * i, registers.getOrDefault(read.getModbusAddr() + i, (short) 0));
            }
            return reply;
        }
        if (request instanceof CommandRequest && request.getPayloadLength() > 8 && request.readInt(4) == WRAPPED_REQUEST) {
            // a request on the scan route, which the scan library the CPU runs answers once a
            // project transfer installed it: the answer to the request wrapped in it, wrapped
            byte[] wrapped = request.copyPayload(8, ((CommandRequest) request).getCommandDataLen() - 4);
            Packet inner = PacketFactory.parse(wrapped, wrapped.length);
            Packet answer = file(SCAN_LIBRARY) == null ? null : scanAnswer(inner);
            if (answer == null) {
                return null;
            }
            Packet reply = replyTo(request, 8 + answer.getLimit());
            reply.writeShort(2, (short) (4 + answer.getLimit()));
            reply.writeInt(4, WRAPPED_ANSWER);
            reply.writeBytesCount(8, answer.getBuffer(), answer.getLimit());
            return reply;
        }
        return monitorAnswers.answer(request);
    }

    /**
     * The scan library's answer to a request on the scan route: its system configuration lists the
     * Protos X groups of the project the CPU holds (byte n: the bases of group n + 1) and no GS
     * drives, and base 1 of such a group reports its coupler's id and the following terminals' ids.
     */
    private Packet scanAnswer(Packet inner) {
        PxSystem pxSystem = pxSystem();
        if (inner instanceof SystemConfigRequest) {
            Packet reply = replyTo(inner, 199);
            pxSystem.forEach(group -> reply.writeByte(group.getGroupNumber() - 1, (byte) group.getNumChassis()));
            return reply;
        }
        if (!(inner instanceof BaseIdentityMessage)) {
            return answer(inner);
        }
        AdcBaseGroup group = pxSystem.getGroup(((BaseIdentityMessage) inner).getGroupNumber());
        List<AdcModule> modules = group instanceof PxGroup ? ((PxGroup) group).getModules() : List.of();
        Packet reply = replyTo(inner, 8 + 2 * Math.max(0, modules.size() - 1));
        reply.writeBytes(0, inner.copyPayload(0, 2));
        reply.writeByte(3, (byte) (modules.isEmpty() ? 1 : 0));
        for (int i = 0; i < modules.size(); i++) {
            if (i == 0) {
                reply.writeInt(4, modules.get(i).getModuleId());
            } else {
                reply.writeShort(6 + 2 * i, (short) modules.get(i).getModuleId());
            }
        }
        return reply;
    }

    /** The Protos X groups of the project the CPU holds (its program.cfg), none without a project. */
    private PxSystem pxSystem() {
        AdcPlc plc = heldPlc();
        return plc != null && plc.getPxSystem() != null ? plc.getPxSystem() : new PxSystem();
    }

    /** The hardware configuration of the project the CPU holds (its program.cfg), or null. */
    private AdcPlc heldPlc() {
        File file = heldEntryFile("program.cfg");
        return file != null ? new PlcXml().loadPlc(file.getPath()) : null;
    }

    /** The project entry of the given name written to a temporary file to be read, or null without it. */
    private File heldEntryFile(String name) {
        byte[] entry = projectEntry(name);
        if (entry == null) {
            return null;
        }
        try {
            File file = File.createTempFile("plcstandin", name.substring(name.lastIndexOf('.')));
            file.deleteOnExit();
            Files.write(file.toPath(), entry);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /** The tags of the project the CPU holds (its program.tag), with their initial values; none without a project. */
    private AdcTagList heldTags() {
        File file = heldEntryFile("program.tag");
        AdcTagList list = file != null ? new DataViewFileIo().readTagList(file.getPath()) : null;
        return list != null ? list : new AdcTagList();
    }

    /**
     * Runs the GS drive setups of the compiled project written to the CPU: each SETGS1 statement
     * (its command code, its length, then slots of a word each: the size, the node, drive type,
     * model type, grid flag, drive-ready output and a constant, then groups of a count, the first
     * register and the values) sets its node's registers. The compiled code is bytecode.dat in the
     * project's data file: the file table after its 32-byte header names it (BYTE) by offset and
     * size, its own 32-byte header first.
     */
    private void setDriveRegisters() {
        driveRegisters.clear();
        byte[] data = files.entrySet().stream().filter(entry -> entry.getKey().endsWith("project.dat")).map(Map.Entry::getValue).findFirst().orElse(new byte[0]);
        ByteBuffer table = ByteBuffer.wrap(data);
        CommandCodeMap codes = new CommandCodeMap(null);
        int setGs1 = codes.getCode("SETGS1");
        List<Integer> initRecords = List.of(codes.getCode("INITMOD"), codes.getCode("INITNETMOD"));
        for (int entry = 32; entry + 24 <= Math.min(data.length, 32 + 24 * FtpTable.MAX_ENTRIES); entry += 24) {
            if (!new String(data, entry, 16, StandardCharsets.US_ASCII).trim().equals("BYTE")) {
                continue;
            }
            int[] code = new int[(table.getInt(entry + 20) - 32) / 4];
            ByteBuffer.wrap(data, table.getInt(entry + 16) + 32, code.length * 4).asIntBuffer().get(code);
            // an init record is its code and a count, two words; any other statement gives its length
            for (int at = 0, length = 2; at + 3 < code.length && length > 0; at += length) {
                length = initRecords.contains(code[at]) ? 2 : code[at + 1];
                Map<Integer, Short> registers = code[at] == setGs1 ? driveRegisters.computeIfAbsent(code[at + 3], node -> new ConcurrentHashMap<>()) : null;
                for (int group = at + 9; registers != null && group < at + length; group += 2 + code[group]) {
                    for (int i = 0; i < code[group]; i++) {
                        registers.put(code[group + 1] + i, (short) code[group + 2 + i]);
                    }
                }
            }
        }
    }

    // Action 2 reads the clock, 3 the watchdog time, 4 the user accounts; 1 is carried out with no data
    private Packet actionReply(ActionCommand request) {
        short action = request.getAction();
        byte[] accounts = projectEntry(ACCOUNTS_FILE);
        Packet reply = replyTo(request, action == 4 && accounts != null ? 8 + accounts.length : 12);
        reply.writeShort(0, action);
        reply.writeByte(2, action >= 1 && action <= 3 || action == 4 && accounts != null ? ACTION_DONE : 0);
        if (action == 2) {
            LocalDateTime now = cpuTime();
            reply.writeBytes(4, DateTimeBytes.toBytes(now.getYear(), now.getMonthValue(), now.getDayOfMonth(), now.getHour(), now.getMinute(), now.getSecond()));
        } else if (action == 3) {
            reply.writeInt(4, watchdogTimer);
        } else if (action == 4 && accounts != null) {
            reply.writeInt(4, accounts.length);
            reply.writeBytes(8, accounts);
        }
        return reply;
    }

    private static long scanTimeId() {
        return AdcTagDefine.TagDataType.getEnum(SCAN_TIME).getSysId(SCAN_TIME);
    }

    /** The time on the CPU's clock. */
    private LocalDateTime cpuTime() {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(System.currentTimeMillis() + clockOffsetMillis), ZoneId.systemDefault());
    }

    /** The name under which the program looks for the project the CPU holds. */
    static String projectFileName() {
        return ProjectSaveFileWriter.projectFileByVersion(new File("C:\\fw_image")).getPath();
    }

    /** A file the CPU holds, named with either separator, or null. */
    byte[] file(String name) {
        return files.entrySet().stream().filter(entry -> entry.getKey().replace('\\', '/').equals(name.replace('\\', '/')))
                .map(Map.Entry::getValue).findFirst().orElse(null);
    }

    /** Keeps the project archive (.adpro) as the project the CPU holds, as a transfer to it leaves it: with the scan library. */
    public void holdProject(byte[] archive) {
        files.put(projectFileName(), archive);
        files.putIfAbsent(SCAN_LIBRARY, new byte[0]);
        monitorAnswers.setInitialValues(heldTags());
    }

    /** A file of the project archive the CPU holds (the user accounts are its program.act), or null. */
    byte[] projectEntry(String name) {
        byte[] project = file(projectFileName());
        if (project == null) {
            return null;
        }
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(project))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (entry.getName().equals(name)) {
                    return zip.readAllBytes();
                }
            }
        } catch (IOException e) {
            // not an archive: no entry
        }
        return null;
    }

    private static long toMillis(byte[] dateTime) {
        return LocalDateTime.of(DateTimeBytes.getYear(dateTime), DateTimeBytes.getMonth(dateTime), DateTimeBytes.getDay(dateTime),
                DateTimeBytes.getHour(dateTime), DateTimeBytes.getMinute(dateTime), DateTimeBytes.getSecond(dateTime))
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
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
        reply.writeInt(84, immVersion);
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
