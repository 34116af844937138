/*
 * Sends an error-flags message with exactly one flag set, chosen by parameter 0: 0 sets battery
 * and 1 sets forced.
 */
package com.renlalio.core.comm;

import java.util.Vector;

import unnamed.ErrorFlagsMessage;
import unnamed.Packet;
import unnamed.Reply;

public class ClearErrorLogHandler extends BaseCommTask {
  @Override
  public void run() {
    Reply reply = new Reply();
    Vector params = (Vector) this.context.getData();

    int requestFormat = (Integer) params.get(0);
    byte battery = 0;
    byte forced = 0;
    switch (requestFormat) {
      case 0:
        battery = 1;
        break;
      case 1:
        forced = 1;
        break;
      // Any other format replies with status 1 and sends nothing.
      default:
        reply.setStatus(1);
        this.reply(reply);
        return;
    }
    ErrorFlagsMessage efMsg = new ErrorFlagsMessage(battery, forced);
    Packet packet = this.connection.send((Packet) efMsg);
    // Success needs a reply with group 130 and id 64; anything else, including no reply, gives
    // status 1.
    if (packet != null && packet.getMsgGroup() == 130 && packet.getMsgId() == 64) {
      reply.setStatus(0);
      this.reply(reply);
      return;
    }
    reply.setStatus(1);
    this.reply(reply);
  }
}
