/*
 * Writes one value to a system ID on the PLC and maps the write reply onto reply status codes.
 * Context data is a Vector of the ID, the enabled flag and the value, which may be a Byte, an
 * Integer or a byte array.
 */
package com.renlalio.core.comm;

import java.util.Vector;

import unnamed.Packet;
import unnamed.Reply;
import unnamed.SystemIdValue;
import unnamed.SystemIdWriteReply;

/**
 * Writes a value to a system ID.
 */
public class ModifyForceDataEntryHandler extends BaseCommTask {
    @Override
    public void run() {
        Reply reply = new Reply();
        Vector<?> args = (Vector<?>) context.getData();
        long systemId = (long)args.get(0);
        int enabledFlag = (int) args.get(1);
        // Any nonzero flag counts as enabled and sends active id 1; 0 sends 0.
        boolean enabled = enabledFlag == 0 ? false : true;
        byte activeId = (byte)(enabled ? 1 : 0);
        
        Object valObj = args.get(2);
        SystemIdValue rc = null;
        Packet pc;
        
        if (valObj instanceof Byte) {
            byte byteVal = ((Byte) valObj).byteValue();
            // Masking treats the byte as unsigned, so (byte) -1 is sent as 255 rather than -1.
            int intVal = byteVal & 0xff;
            rc = new SystemIdValue(systemId, activeId, intVal);
        } else if (valObj instanceof Integer) {
            int intVal = ((Integer) valObj).intValue();
            rc = new SystemIdValue(systemId, activeId, intVal);
        } else if (valObj instanceof byte []) {
            byte [] bytes = (byte []) valObj;
            if (bytes.length < 4) {
                // Left-pad to four bytes
                byte [] temp = bytes;
                bytes = new byte[4];
                // The value stays right-aligned, so {0x12, 0x34} becomes {0, 0, 0x12, 0x34};
                // arrays of four or more bytes are sent as they are.
                System.arraycopy(temp, 0, bytes, 4 - temp.length, temp.length);
            }
            rc = new SystemIdValue(systemId, activeId, bytes, bytes.length);
        }
        
        pc = connection.send(rc);
    
        if (pc == null) {
            reply.setStatus(1);
            reply(reply);
            return;
        }
        
        // Remote status 1 maps to 500 and 2 to 501; any other nonzero status maps to 1. A reply of
        // another kind leaves the status the Reply was constructed with.
        if (pc.getMsgGroup() == 135 && 
            pc.getMsgId() == 32) {
            byte status = ((SystemIdWriteReply) pc).getStatus();
            if (status == 0) {
                reply.setStatus(0);
            } else if (status == 1) {
                reply.setStatus(500);
            }else if (status == 2) {
                reply.setStatus(501);
            } else {
                reply.setStatus(1);
            }
        }
        reply(reply);
    }
}
