/*
 * Part of the PLC stand-in (not rebuilt): the answers to the program's monitor and force requests,
 * from the state the stand-in keeps. Tag values are kept by system id as the 4 bytes the program
 * writes (7/0x06, a value write, answered 135/0x06 with status 0). A system id value write
 * (7/0x20, a force entry) keeps the forced value and its active flag; while the flag is set, the
 * forced value is the one read. A system id request (7/0x22, the force state query) is answered
 * with the flag. The monitor: a system id list (7/0x07, validation) is answered with no invalid
 * ids; a data group's system ids (7/0x04) are kept by group id; a data group read (7/0x03)
 * answers the group's values, 4 bytes an id, most significant first (0 for an id never written).
 */
package plcstandin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.DataGroupSystemIdsRequest;
import unnamed.DeleteDataRequest;
import unnamed.Packet;
import unnamed.SystemIdListMessage;
import unnamed.SystemIdRequest;
import unnamed.SystemIdValue;
import unnamed.SystemValueWriteMessage;

class MonitorAnswers {

    /** Value last written to each system id. */
    private final Map<Long, byte[]> values = new ConcurrentHashMap<>();
    /** Forced value of each system id with a force entry. */
    private final Map<Long, byte[]> forcedValues = new ConcurrentHashMap<>();
    /** Active flag of each system id's force entry: 1 when forcing is enabled. */
    private final Map<Long, Byte> activeFlags = new ConcurrentHashMap<>();
    /** The system ids of each data group. */
    private final Map<Byte, long[]> dataGroups = new ConcurrentHashMap<>();

    /** The reply to a monitor or force request, or null for another request. */
    Packet answer(Packet request) {
        if (request instanceof SystemValueWriteMessage) {
            SystemValueWriteMessage write = (SystemValueWriteMessage) request;
            values.put(write.getSystemId(), write.getValueBytes());
            Packet reply = replyTo(request, 26);
            reply.writeLong(0, write.getSystemId());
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
        if (request instanceof DeleteDataRequest) {
            byte groupId = ((DeleteDataRequest) request).getDataGroupId();
            long[] systemIds = dataGroups.getOrDefault(groupId, new long[0]);
            Packet reply = replyTo(request, 4 + 4 * systemIds.length);
            reply.writeByte(0, groupId);
            reply.writeByte(3, (byte) systemIds.length);
            for (int i = 0; i < systemIds.length; i++) {
                reply.writeBytesCount(4 + 4 * i, valueOf(systemIds[i]), 4);
            }
            return reply;
        }
        return null;
    }

    /** The value read for a system id: its forced value while forced, else the value written. */
    private byte[] valueOf(long systemId) {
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
