/*
 * Requests a list of system IDs from the PLC and replies with what came back. Context data is a
 * Vector of the variable count and a long[] of IDs. A group 135, id 2 response with status 0
 * yields a Vector of the returned count and the raw ID bytes; any other outcome gives status 1.
 */
package com.renlalio.core.comm;

import java.util.Vector;

import unnamed.Packet;
import unnamed.Reply;
import unnamed.SystemIdListRequest;
import unnamed.SystemIdListResponse;

/**
 * The GET_SYSTEM_ID_DATA handler.
 */
public class GetSystemIdDataHandler extends BaseCommTask {

    @Override
    public void run() {
        Reply reply = new Reply();
        
        Vector<?> args = (Vector<?>) context.getData();
        int numVars = (int) args.get(0);
        long [] systemIds = (long[]) args.get(1);
        SystemIdListRequest pdRequest = null;
        
        // The count is narrowed to a byte, so 200 is sent as -56 and 300 wraps to 44.
        pdRequest = new SystemIdListRequest((byte) numVars, systemIds);
        Packet rcv = connection.send(pdRequest);
        
        if (rcv == null ||
            rcv.getMsgGroup() != 135 ||
            rcv.getMsgId() != 2) {
            reply.setStatus(1);
            reply(reply);
            return;
        }
        
        SystemIdListResponse sir = (SystemIdListResponse) rcv;
        if (sir.getStatus() == 0) {
            byte numSystemIds = sir.getNumSystemIds();
            byte [] bytes = sir.getSystemIdData();
            Vector<Object> result = new Vector<>();
            result.add(new Integer(numSystemIds));
            result.add(bytes);
            
            reply.setData(result);
            reply.setStatus(0);
        } else {
            reply.setStatus(1);
        } 
        
        reply(reply);
    }
}
