/*
 * Sends a TransferDoneRequest built from the context data vector of message type, variable count and
 * variable name, and replies with the value carried by the response as the status.
 */
package com.renlalio.core.comm;

import java.util.Vector;

import unnamed.Packet;
import unnamed.TransferDoneRequest;
import unnamed.TransferDoneResponse;
import unnamed.Reply;

public class ProjectDownloadDoneHandler extends BaseCommTask {
  public void run() {
    Reply reply = new Reply();
    Vector<Object> dataToSend = (Vector<Object>)context.getData();
    int msgType = (Integer)dataToSend.get(0);
    int variableCount = (Integer)dataToSend.get(1);
    Packet msg = null;
    // The variable name is read only when the count is positive; otherwise the short request form
    // is used.
    if (variableCount > 0) {
      String variableName = (String)dataToSend.get(2);
      msg = new TransferDoneRequest((byte)0, (byte)msgType, variableCount, variableName);
    } else {
      msg = new TransferDoneRequest((byte)0, (byte)msgType);
    }
    msg = this.connection.send(msg);
    // Null or any packet other than group 141, id 18 yields status 1.
    if (msg == null || msg.getMsgGroup() != 141 || msg.getMsgId() != 18) {
      reply.setStatus(1);
      reply(reply);
    } else {
      reply.setStatus(((TransferDoneResponse)msg).getStatusCode());
      reply(reply);
    } 
  }
}
