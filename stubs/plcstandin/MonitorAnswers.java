/*
 * Part of the PLC stand-in (not rebuilt): the answers to the program's monitor and force requests,
 * from the state the stand-in keeps. Tag values are kept by system id as the 4 bytes the program
 * writes (7/0x06, a value write, answered 135/0x06 with status 0). A system id value write
 * (7/0x20, a force entry) keeps the forced value and its active flag; while the flag is set, the
 * forced value is the one read. A system id request (7/0x22, the force state query) is answered
 * with the flag. The monitor: a system id list (7/0x07, validation) is answered with no invalid
 * ids; a data group's system ids (7/0x04) are kept by group id; a data group read (7/0x03)
 * answers the group's values, 4 bytes an id, most significant first (0 for an id never written),
 * a string of the project transferred in its number of characters, its text then zeros.
 * An array element is named by three ids, the array's and its row and column index tags' (whose
 * values are its indexes; a slot with no data type in its upper half is a constant index, its
 * value): its write (7/0x16) keeps the value as the element's. An indirect data group's elements
 * (7/0x14) are kept by group id; its read (7/0x13) answers each element's SRAM address (its
 * column in bits 16 to 47, its row, 1 for a one-dimension array, in bits 0 to 15, the bytes above
 * 0) and value, 12 bytes an element. A memory
 * write (7/0x21, action 0) keeps its bytes by address and a memory read (action 1) answers them
 * (0 where nothing was written). A project transfer's tags start at their initial values.
 * Scan debug commands (7/0x30) carry a message of an action and its fields: 1 sets a breakpoint
 * at the address given and 3 clears it, 5 stops the CPU where its scan stands, 9 runs one scan
 * (back round to where it stood), 11 runs the scan on to the first address ahead that is a
 * breakpoint or the scan range's end (its second address; left 0, the scan's start), the first
 * again in the next scan, all three leaving
 * the CPU halted, 13 resets it to running, 7 sets the output option, 19 opens the session (with
 * no breakpoints: those of an earlier session are gone; the CPU runs from its scan's start); each is
 * answered with the action, the output option and a status, 0 while the CPU stands halted (the
 * answer polls, action 15, wait for) and 1 while it runs, then a breakpoint message whose first
 * address is where the scan stands (-1 before its first statement). A histogram
 * setup (7/0x40: its type, number of samples, start/stop tag and tags) is kept by histogram type
 * and answered with status 0. Start (7/0x41, action 1) samples the tags' values every 10 ms, while
 * the start/stop tag (if any) is not 0, until the number of samples is taken; stop (action 0)
 * ends the sampling and answers the number taken; a histogram data read (7/0x42) answers the next
 * samples since the stop: a time stamp and the values, 16 bytes a bit sample (6 one-byte values)
 * and 20 a word sample (3 four-byte values). A high-speed module's test poll (8/0x11, op code 4:
 * its channel, then a value an output: 0 off, 1 on, 2 unchanged) switches the outputs it names and
 * is answered with the module's state (type 4): no feedback, no error, inputs off (nothing is wired
 * to them) and its outputs.
 */
package plcstandin;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcString;
import com.renlalio.common.model.tag.AdcTagList;

import unnamed.ActionDataTypeRequest;
import unnamed.BitPacker;
import unnamed.BreakpointMessage;
import unnamed.CommandRequest;
import unnamed.FixedFieldMessage;

import unnamed.DataCommand;
import unnamed.DataGroupEntitiesRequest;
import unnamed.DataGroupSystemIdsRequest;
import unnamed.DataGroupInfoRequest;
import unnamed.HistogramDataRequest;
import unnamed.IndDataGroupInfoRequest;
import unnamed.MemoryWriteMessage;
import unnamed.Packet;
import unnamed.SampleConfigRequest;
import unnamed.SramAddress;
import unnamed.SystemIdListMessage;
import unnamed.SystemIdRequest;
import unnamed.SystemIdValue;
import unnamed.SystemIdsWriteMessage;
import unnamed.SystemValueWriteMessage;

class MonitorAnswers {

    /** Value last written to each system id. */
    private final Map<Long, byte[]> values = new ConcurrentHashMap<>();
    /** The bytes written to the CPU's memory, by address. */
    private final Map<Integer, Byte> memory = new ConcurrentHashMap<>();
    /** The number of characters of each string tag of the project transferred. */
    private final Map<Long, Integer> stringSizes = new ConcurrentHashMap<>();
    /** Forced value of each system id with a force entry. */
    private final Map<Long, byte[]> forcedValues = new ConcurrentHashMap<>();
    /** Active flag of each system id's force entry: 1 when forcing is enabled. */
    private final Map<Long, Byte> activeFlags = new ConcurrentHashMap<>();
    /** The system ids of each data group. */
    private final Map<Byte, long[]> dataGroups = new ConcurrentHashMap<>();
    /** The array elements of each indirect data group, three ids an element. */
    private final Map<Byte, long[]> indirectGroups = new ConcurrentHashMap<>();
    /** Addresses of the breakpoints set. */
    private final Set<Integer> breakpoints = ConcurrentHashMap.newKeySet();
    /** Whether the CPU stands halted at a breakpoint, a stop or the end of a step. */
    private volatile boolean halted;
    /** The code address where the scan stands. */
    private volatile int position = -1;
    private volatile int outputOption;
    /** The setup of each histogram type: its tags' system ids. */
    final Map<Byte, long[]> histograms = new ConcurrentHashMap<>();
    /** The number of samples and the start/stop tag's system id of each histogram type's setup. */
    private final Map<Byte, Short> histogramSizes = new ConcurrentHashMap<>();
    private final Map<Byte, Long> histogramEnables = new ConcurrentHashMap<>();
    /** The samples of each histogram type since its start (a time stamp, then a value a tag), and the next one read. */
    private final Map<Byte, List<long[]>> samples = new ConcurrentHashMap<>();
    private final Map<Byte, Integer> readPositions = new ConcurrentHashMap<>();
    /** The histogram types sampling now. */
    private final Set<Byte> sampling = ConcurrentHashMap.newKeySet();
    /** The outputs P1A, P1B, P2A, P2B, P3 to P6 of the high-speed modules: 1 on. */
    private final short[] highSpeedOutputs = new short[8];

    /** The reply to a monitor or force request, or null for another request. */
    Packet answer(Packet request) {
        if (request instanceof SystemValueWriteMessage) {
            SystemValueWriteMessage write = (SystemValueWriteMessage) request;
            values.put(write.getSystemId(), write.getValueBytes());
            Packet reply = replyTo(request, 26);
            reply.writeLong(0, write.getSystemId());
            return reply;
        }
        if (request instanceof SystemIdsWriteMessage) {
            // an array element's write: the array's id, then the ids of its row and column index
            // tags, whose values name the element
            long[] ids = ((SystemIdsWriteMessage) request).getSystemIds();
            values.put(elementOf(ids, 0), ((SystemIdsWriteMessage) request).getValueBytes());
            Packet reply = replyTo(request, 26);
            reply.writeLongsCount(0, ids, 3);
            return reply;
        }
        if (request instanceof MemoryWriteMessage) {
            // a memory write keeps its block at its address; a read (action 1) answers the block
            // kept there, 0 where nothing was written
            MemoryWriteMessage transfer = (MemoryWriteMessage) request;
            if (transfer.getAction() == 0) {
                byte[] block = transfer.getDataBlk();
                for (int i = 0; i < block.length; i++) {
                    memory.put(transfer.getMemAddr() + i, block[i]);
                }
            }
            int size = transfer.getAction() == 1 ? transfer.getDataBlkSize() : 0;
            Packet reply = replyTo(request, 8 + size);
            reply.writeByte(0, transfer.getAction());
            reply.writeShort(2, (short) size);
            reply.writeInt(4, transfer.getMemAddr());
            for (int i = 0; i < size; i++) {
                reply.writeByte(8 + i, memory.getOrDefault(transfer.getMemAddr() + i, (byte) 0));
            }
            return reply;
        }
        if (request instanceof SystemIdValue) {
            SystemIdValue write = (SystemIdValue) request;
            forcedValues.put(write.getSystemId(), write.getValueBytes());
            activeFlags.put(write.getSystemId(), write.getActiveFlag());
            return replyTo(request, 1);
        }
        if (request instanceof SystemIdRequest) {
            Packet reply = replyTo(request, 4);
            reply.writeByte(3, activeFlags.getOrDefault(((SystemIdRequest) request).getSystemId(), (byte) 0));
            return reply;
        }
        if (request instanceof SystemIdListMessage) {
            return replyTo(request, 4);
        }
        if (request instanceof DataGroupSystemIdsRequest) {
            DataGroupSystemIdsRequest group = (DataGroupSystemIdsRequest) request;
            dataGroups.put(group.getDataGroupId(), group.getSystemIds());
            Packet reply = replyTo(request, 4);
            reply.writeByte(0, group.getDataGroupId());
            reply.writeByte(3, group.getNumSystemIds());
            return reply;
        }
        if (request instanceof DataGroupEntitiesRequest) {
            DataGroupEntitiesRequest group = (DataGroupEntitiesRequest) request;
            indirectGroups.put(group.getDataGroupId(), group.getSystemIds());
            Packet reply = replyTo(request, 4);
            reply.writeByte(0, group.getDataGroupId());
            reply.writeByte(3, group.getNumEntities());
            return reply;
        }
        if (request instanceof IndDataGroupInfoRequest) {
            byte groupId = ((IndDataGroupInfoRequest) request).getDataGroupId();
            long[] ids = indirectGroups.getOrDefault(groupId, new long[0]);
            Packet reply = replyTo(request, 4 + 4 * ids.length);
            reply.writeByte(0, groupId);
            reply.writeByte(3, (byte) (ids.length / 3));
            for (int at = 0; at < ids.length; at += 3) {
                int column = indexOf(ids[at + 2]);
                int row = ids[at + 1] == 0 ? 1 : indexOf(ids[at + 1]);
                reply.writeLong(4 + 4 * at, (long) column << 16 | row);
                reply.writeBytesCount(12 + 4 * at, valueOf(elementOf(ids, at)), 4);
            }
            return reply;
        }
        if (request instanceof DataGroupInfoRequest) {
            byte groupId = ((DataGroupInfoRequest) request).getDataGroupId();
            long[] systemIds = dataGroups.getOrDefault(groupId, new long[0]);
            int size = 4;
            for (long systemId : systemIds) {
                size += stringSizes.getOrDefault(systemId, 4);
            }
            Packet reply = replyTo(request, size);
            reply.writeByte(0, groupId);
            reply.writeByte(3, (byte) systemIds.length);
            int at = 4;
            for (long systemId : systemIds) {
                Integer chars = stringSizes.get(systemId);
                byte[] value = chars == null ? valueOf(systemId) : Arrays.copyOf(values.getOrDefault(systemId, new byte[0]), chars);
                reply.writeBytesCount(at, value, value.length);
                at += value.length;
            }
            return reply;
        }
        if (request instanceof SampleConfigRequest) {
            SampleConfigRequest setup = (SampleConfigRequest) request;
            histograms.put(setup.getDataType(), setup.getTargetSysIds());
            histogramSizes.put(setup.getDataType(), setup.getNumSamples());
            histogramEnables.put(setup.getDataType(), setup.getEnableSysId());
            Packet reply = replyTo(request, request.getPayloadLength());
            reply.writeBytes(0, request.copyPayload(0, request.getPayloadLength()));
            reply.writeByte(4, (byte) 0);
            return reply;
        }
        if (request instanceof ActionDataTypeRequest) {
            ActionDataTypeRequest startStop = (ActionDataTypeRequest) request;
            byte type = startStop.getDataType();
            List<long[]> taken = startStop.getAction() == 1 ? startSampling(type) : samples.getOrDefault(type, List.of());
            if (startStop.getAction() != 1) {
                sampling.remove(type);
                readPositions.put(type, 0);
            }
            Packet reply = replyTo(request, 8);
            reply.writeByte(0, type);
            reply.writeByte(1, startStop.getAction());
            reply.writeInt(4, taken.size());
            return reply;
        }
        if (request instanceof HistogramDataRequest) {
            HistogramDataRequest read = (HistogramDataRequest) request;
            byte type = read.getDataType();
            List<long[]> taken = samples.getOrDefault(type, List.of());
            int from = readPositions.getOrDefault(type, 0);
            int count = Math.max(0, Math.min(read.getNumSamples(), taken.size() - from));
            int size = type == 0 ? 16 : 20;
            Packet reply = replyTo(request, 4 + count * size);
            reply.writeByte(0, type);
            reply.writeByte(1, read.getSampleSeq());
            reply.writeByte(3, (byte) count);
            for (int i = 0; i < count; i++) {
                long[] sample = taken.get(from + i);
                reply.writeLong(4 + i * size, sample[0]);
                for (int tag = 1; tag < sample.length; tag++) {
                    if (type == 0) {
                        reply.writeByte(4 + i * size + 8 + tag - 1, (byte) (sample[tag] != 0 ? 1 : 0));
                    } else {
                        reply.writeInt(4 + i * size + 8 + 4 * (tag - 1), (int) sample[tag]);
                    }
                }
            }
            readPositions.put(type, from + count);
            return reply;
        }
        if (request instanceof DataCommand && request.readShort(0) == 4) {
            Packet reply = replyTo(request, 52);
            reply.writeShort(0, (short) 4);
            for (int i = 0; i < highSpeedOutputs.length; i++) {
                if (request.readShort(4 + 2 * i) < 2) {
                    highSpeedOutputs[i] = request.readShort(4 + 2 * i);
                }
                reply.writeShort(36 + 2 * i, highSpeedOutputs[i]);
            }
            return reply;
        }
        if (request instanceof CommandRequest) {
            byte[] command = ((CommandRequest) request).getCommandData();
            int action = BitPacker.readInt(command, 0);
            int field = command.length >= FixedFieldMessage.HEADER_SIZE + 4 ? BitPacker.readInt(command, FixedFieldMessage.HEADER_SIZE) : 0;
            switch (action) {
                case 1 -> breakpoints.add(field);
                case 3 -> breakpoints.remove(field);
                case 5, 9 -> halted = true;
                case 11 -> {
                    position = nextStop(BitPacker.readInt(command, FixedFieldMessage.HEADER_SIZE + 4));
                    halted = true;
                }
                case 13 -> halted = false;
                case 19 -> {
                    breakpoints.clear();
                    position = -1;
                    halted = false;
                }
                case 7 -> outputOption = field;
                default -> { }
            }
            byte[] where = new BreakpointMessage(position, 0, outputOption).toBytes();
            byte[] answer = new byte[FixedFieldMessage.HEADER_SIZE + 8 + where.length];
            BitPacker.writeInt(action, answer, 0);
            BitPacker.writeInt(8, answer, 4);
            BitPacker.writeInt(outputOption, answer, 8);
            BitPacker.writeInt(halted ? 0 : 1, answer, 12);
            System.arraycopy(where, 0, answer, FixedFieldMessage.HEADER_SIZE + 8, where.length);
            Packet reply = replyTo(request, 4 + answer.length);
            reply.writeShort(2, (short) answer.length);
            reply.writeBytes(4, answer);
            return reply;
        }
        return null;
    }

    /**
     * The first of the breakpoints and the range's end ahead of where the scan stands, else the
     * first of them in the next scan.
     */
    private int nextStop(int end) {
        TreeSet<Integer> stops = new TreeSet<>(breakpoints);
        stops.add(end);
        Integer next = stops.higher(position);
        return next != null ? next : stops.first();
    }

    /**
     * Starts sampling the tags of the histogram type's setup on a thread of its own: every 10 ms
     * while its start/stop tag (if any) is not 0, until the setup's number of samples is taken.
     */
    private List<long[]> startSampling(byte type) {
        List<long[]> taken = new CopyOnWriteArrayList<>();
        samples.put(type, taken);
        sampling.add(type);
        long[] tags = histograms.getOrDefault(type, new long[0]);
        long enable = histogramEnables.getOrDefault(type, 0L);
        int size = histogramSizes.getOrDefault(type, (short) 0);
        Thread sampler = new Thread(() -> {
            while (sampling.contains(type) && taken.size() < size && samples.get(type) == taken) {
                if (enable == 0 || ByteBuffer.wrap(valueOf(enable)).getInt() != 0) {
                    long[] sample = new long[tags.length + 1];
                    sample[0] = System.currentTimeMillis();
                    for (int i = 0; i < tags.length; i++) {
                        sample[i + 1] = ByteBuffer.wrap(valueOf(tags[i])).getInt();
                    }
                    taken.add(sample);
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "histogram " + type);
        sampler.setDaemon(true);
        sampler.start();
        return taken;
    }

    /**
     * The values of a project transfer's tags (its program.tag): each tag, and each element of an
     * array, starts at its initial value.
     */
    void setInitialValues(AdcTagList tags) {
        for (AdcAbstractTag tag : tags.getTags()) {
            AdcDataType init = tag.getInitValue();
            if (init == null || tag.getLongSystemId() == 0) {
                continue;
            }
            if (init instanceof AdcString) {
                stringSizes.put(tag.getLongSystemId(), ((AdcString) init).getNumChars());
            }
            for (int i = 1; i <= (init.getRank() == 0 ? 1 : init.getElementCount()); i++) {
                AdcDataType value = init.getRank() == 0 ? init : init.getElementValue(i);
                values.put(init.getRank() == 0 ? tag.getLongSystemId() : SramAddress.elementId(tag.getLongSystemId(), new int[] {i}),
                        ByteBuffer.allocate(4).putInt(value.intBits()).array());
            }
        }
    }

    /**
     * The system id of the array element that an entity of three ids names: the array's id, then
     * its row and column index tags' ids, whose values are the element's indexes.
     */
    private long elementOf(long[] ids, int at) {
        return SramAddress.elementId(ids[at], new int[] {indexOf(ids[at + 2]), indexOf(ids[at + 1])});
    }

    /** An index slot's value: a constant index itself, else the value of the index tag it names. */
    private int indexOf(long slot) {
        return slot >>> 32 == 0 ? (int) slot : ByteBuffer.wrap(valueOf(slot)).getInt();
    }

    /** The value read for a system id: its forced value while forced, else the value written. */
    byte[] valueOf(long systemId) {
        byte[] value = activeFlags.getOrDefault(systemId, (byte) 0) != 0 ? forcedValues.get(systemId) : values.get(systemId);
        byte[] fourBytes = new byte[4];
        if (value != null) {
            int length = Math.min(4, value.length);
            System.arraycopy(value, value.length - length, fourBytes, 4 - length, length);
        }
        return fourBytes;
    }

    private static Packet replyTo(Packet request, int payloadSize) {
        return new Packet(request.getRouteParts(), (short) (request.getMsgGroup() | 0x80), request.getMsgId(), payloadSize);
    }
}
