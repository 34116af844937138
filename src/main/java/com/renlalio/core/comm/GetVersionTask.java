/*
 * Reads a slot's configuration version: the first element of the context vector is a module key
 * whose route, group, base and slot address the SlotNumbersMessage.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.plc.AdcModuleKey;

import java.util.Vector;

import unnamed.Packet;
import unnamed.Reply;
import unnamed.SlotConfigVersionReply;
import unnamed.SlotNumbersMessage;

public class GetVersionTask extends BaseCommTask {
  public void run() {
    Vector<AdcModuleKey> dataToSend = (Vector)this.context.getData();
    AdcModuleKey modId = dataToSend.get(0);
    SlotNumbersMessage msg = new SlotNumbersMessage(modId.getRoute(), modId.getGroup(), modId.getBase(), modId.getSlot());
    Packet inMsg = this.connection.send(msg);
    Reply reply = new Reply();
    // A null or any other packet fails this test and gives status 1; a SlotConfigVersionReply
    // yields its config version wrapped in AdcVersionId, with status 0.
    if (inMsg instanceof SlotConfigVersionReply) {
      SlotConfigVersionReply slotMsg = (SlotConfigVersionReply)inMsg;
      reply.setData(new AdcVersionId(slotMsg.getConfigVersion()));
      reply.setStatus(0);
      reply(reply);
    } else {
      reply.setStatus(1);
      reply(reply);
    } 
  }
}
