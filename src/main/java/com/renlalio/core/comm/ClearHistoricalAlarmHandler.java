/*
 * Sends a fixed request code to the device and maps the answer to a status: 0 for a reply with
 * group 135 and id 70, 1 for any other reply, and 8 when nothing comes back.
 */
package com.renlalio.core.comm;

import java.util.Vector;

import unnamed.Packet;
import unnamed.Reply;
import unnamed.ClearHistoricalAlarmRequest;
import unnamed.AcknowledgeAlarmRequest;

public class ClearHistoricalAlarmHandler extends BaseCommTask {
  @Override
  public void run() {
    Reply reply = new Reply();
    Vector params = (Vector) this.context.getData();

    long requestCode = 23412332L;
    ClearHistoricalAlarmRequest clearHistAlarmMessage = new ClearHistoricalAlarmRequest(requestCode);

    Packet packet = this.connection.send(clearHistAlarmMessage);
    if (packet != null) {
      if (packet.getMsgGroup() == 135 && packet.getMsgId() == 70) {
        AcknowledgeAlarmRequest response = (AcknowledgeAlarmRequest) packet;
        reply.setStatus(0);
      } else {
        reply.setStatus(1);
      }
    } else {
      reply.setStatus(8);
    }

    this.reply(reply);
  }
}
