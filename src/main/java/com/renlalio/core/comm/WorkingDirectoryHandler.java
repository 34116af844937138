/*
 * Runs one directory exchange with the PLC and passes the result to the requester through reply().
 * When context data is present, the request is built from it; otherwise a plain
 * DirectoryRequest(0) is sent. Data is returned only for a group 143, id 1 reply with status 0.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.plc.AdcModuleKey;

import java.util.Vector;

import unnamed.DirectoryRequest;
import unnamed.DirectoryResponse;
import unnamed.Packet;
import unnamed.Reply;

/**
 * Sends a directory request and replies with the returned directory name.
 */
public class WorkingDirectoryHandler extends BaseCommTask {
    @Override
    public void run() {
        Reply reply = new Reply();
        DirectoryRequest req = null;
        if (context.getData() == null) {
            req = new DirectoryRequest(0);
        } else {
            // Context data must be a Vector holding the module key, the name length and the name
            // string, in that order; other types fail the casts.
            Vector<?> inputs = (Vector<?>) context.getData();
            AdcModuleKey moduleKey = (AdcModuleKey) inputs.get(0);
            int dirNameLen = (int) inputs.get(1);
            String dirName = (String) inputs.get(2);
            req = new DirectoryRequest(routeOf(moduleKey), dirNameLen, dirName);
        }
        Packet rcv = connection.send(req);
        // A missing reply, or one of another message kind, is answered with status 1 before any
        // cast to DirectoryResponse is made.
        if (rcv == null ||
                rcv.getMsgGroup() != 143 ||
                rcv.getMsgId() != 1) {
            reply.setStatus(1);
            reply(reply);
            return;
        }

        DirectoryResponse dr = (DirectoryResponse) rcv;
        if (dr.getStatus() == 0) {
            int dirLen = dr.getDirNameLength();
            String dirNameStr = dr.getDirName();
            Vector<Object> result = new Vector<>();
            result.add(dirLen);
            result.add(dirNameStr);

            reply.setData(result);
            reply.setStatus(0);
        } else {
            reply.setStatus(1);
        }
        reply(reply);
    }
}
