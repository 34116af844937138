/*
 * Part of the PLC stand-in (not rebuilt): the answers to the program's monitor and debug requests,
 * from the state the stand-in keeps. A system id value write (7/0x20: a force entry, or a value
 * written) is kept by system id, with its active flag, and acknowledged with status 0; a system id
 * request (7/0x22, the force state query) is answered with that flag.
 */
package plcstandin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.Packet;
import unnamed.SystemIdRequest;
import unnamed.SystemIdValue;

class MonitorAnswers {

    /** Value bytes last written to each system id. */
    private final Map<Long, byte[]> values = new ConcurrentHashMap<>();
    /** Active flag of each system id's last write: 1 when forcing is enabled. */
    private final Map<Long, Byte> activeFlags = new ConcurrentHashMap<>();

    /** The reply to a monitor or debug request, or null for another request. */
    Packet answer(Packet request) {
        if (request instanceof SystemIdValue) {
            SystemIdValue write = (SystemIdValue) request;
            values.put(write.getSystemId(), write.getValueBytes());
            activeFlags.put(write.getSystemId(), write.getActiveFlag());
            Packet reply = replyTo(request, 1);
            reply.writeByte(0, (byte) 0);
            return reply;
        }
        if (request instanceof SystemIdRequest) {
            Packet reply = replyTo(request, 4);
            reply.writeByte(3, activeFlags.getOrDefault(((SystemIdRequest) request).getSystemId(), (byte) 0));
            return reply;
        }
        return null;
    }

    private static Packet replyTo(Packet request, int payloadSize) {
        return new Packet(request.getRouteParts(), (short) (request.getMsgGroup() | 0x80), request.getMsgId(), payloadSize);
    }
}
