/*
 * Sends a system id list to the device and replies with the offsets it returns, as a Vector
 * holding a count and a byte array.
 */
package com.renlalio.core.comm;

import java.util.Vector;

import unnamed.Packet;
import unnamed.Reply;
import unnamed.SystemIdListMessage;
import unnamed.SystemOffsetsResponse;

public class ValidateSystemIdHandler extends BaseCommTask {
  @Override
  public void run() {
    Reply reply = new Reply();
    Vector params = (Vector) this.context.getData();

    // Parameter 0 is an Integer that is narrowed to a byte, so 300 becomes 44; parameter 1 is the
    // long id array.
    byte systemId = (byte) ((Integer) params.get(0)).intValue();
    long[] idList = (long[]) params.get(1);

    byte offsetNum = 0;
    byte[] offsets = new byte[0];

    SystemIdListMessage sysIdMsg = new SystemIdListMessage(systemId, idList);
    Packet packet = this.connection.send((Packet) sysIdMsg);
    if (packet != null) {
      // Only a reply with group 135 and id 7 is accepted; any other reply gives status 1 with no
      // data, and no reply at all gives 904.
      if (packet.getMsgGroup() == 135 && packet.getMsgId() == 7) {
        SystemOffsetsResponse soResponse = (SystemOffsetsResponse) packet;

        Vector result = new Vector();
        byte status = soResponse.getStatusCode();
        byte numSystemIds = soResponse.getNumSystemIds();

        // A non-zero device status still returns data, but the count is 0 and the offsets array is
        // empty.
        if (status == 0) {
          offsetNum = soResponse.getNumSystemIds();
          if (offsetNum > 0) {
            offsets = soResponse.getOffsets();
          }

          reply.setStatus(0);
        } else {
          offsetNum = 0;
          reply.setStatus(1);
        }

        result.add(new Integer(offsetNum));
        result.add(offsets);
        reply.setData(result);
      } else {
        reply.setStatus(1);
      }
    } else {
      reply.setStatus(904);
    }

    this.reply(reply);
  }
}
