/*
 * Sends an empty request along a system group's route and reports whether the route answered. The
 * reply starts at status 1. Only a SystemDiscoveryStatusReply turns it into status 0, with data 0 when the
 * remote status is 0 and 1 otherwise.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.system.SystemTypes;

import unnamed.NoPayloadRequest;
import unnamed.Packet;
import unnamed.Reply;
import unnamed.SystemDiscoveryStatusReply;

public class SystemDiscoveryStatusHandler extends BaseCommTask {
    @Override
    public void run() {
        Reply reply = new Reply(1);
        NoPayloadRequest ureqReq = new NoPayloadRequest ();
        SystemTypes.SystemGroup sg = (SystemTypes.SystemGroup) context.getData();
        Packet rcv = exchange(ureqReq, sg.getRoute());

        if (rcv instanceof SystemDiscoveryStatusReply) {
            int status = ((SystemDiscoveryStatusReply) rcv).getStatus();
            if (status == 0) {
                reply.setData(0);
            } else {
                reply.setData(1);
            }
            reply.setStatus(0);

        }
        reply(reply);
    }
}
