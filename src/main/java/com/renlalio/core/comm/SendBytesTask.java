/*
 * Sends raw bytes to a module along its route and replies with the values in the response. Context
 * data is a Vector of the module key and the byte array. Any ResponseBase is answered with status
 * 0 and its values, any other packet with status 1, and no packet at all with status 8. This keeps
 * a missing answer distinct from an unexpected one.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.plc.AdcModuleKey;

import java.util.Vector;

import unnamed.DataCommand;
import unnamed.Packet;
import unnamed.Reply;
import unnamed.ResponseBase;

/**
 * Sends bytes to a module and replies with the returned values.
 */
public class SendBytesTask extends BaseCommTask {

    @Override
    public void run() {
        Reply reply = new Reply();
        
        Vector<?> args = (Vector<?>) context.getData();
        AdcModuleKey moduleKey = (AdcModuleKey) args.get(0);
        byte [] bytes = (byte []) args.get(1);
        DataCommand pdRequest = new DataCommand(routeOf(moduleKey), bytes);
        Packet rcv = connection.send(pdRequest);
        
        if (rcv != null) {
            if (rcv instanceof ResponseBase) {
                Vector res = ((ResponseBase)rcv).getValues();
                reply.setData(res);
                reply.setStatus(0);
            } else {
                reply.setStatus(1);
            }
        } else {
            reply.setStatus(8);
        }
        reply(reply);
    }
}
