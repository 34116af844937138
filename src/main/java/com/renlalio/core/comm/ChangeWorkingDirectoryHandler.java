/*
 * Asks the module routed from the given key for a directory name tied to a file, and replies with
 * a Vector holding the length of the name and the name itself.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.plc.AdcModuleKey;

import java.util.Vector;

import unnamed.DirNameCommand;
import unnamed.DirStatusResponse;
import unnamed.Packet;
import unnamed.Reply;

public class ChangeWorkingDirectoryHandler extends BaseCommTask {
  @Override
  public void run() {
    Reply reply = new Reply();
    Vector params = (Vector) this.context.getData();

    // The parameters come in this order: the module key, an Integer passed on as the directory name
    // length, and the file name.
    AdcModuleKey key = (AdcModuleKey) params.get(0);
    int dirNameLength = (Integer) params.get(1);
    String fileName = (String) params.get(2);

    int[] moduleId = this.routeOf(key);
    DirNameCommand dirNameCommand = new DirNameCommand(moduleId, dirNameLength, fileName);

    Packet packet = this.connection.send((Packet) dirNameCommand);
    if (packet != null) {
      // Only a reply with group 143 and id 2 is read; a null reply or any other reply falls
      // through to the shared failure at the end.
      if (packet.getMsgGroup() == 143 && packet.getMsgId() == 2) {
        DirStatusResponse dsResponse = (DirStatusResponse) packet;

        int status = dsResponse.getStatus();
        if (status == 0) {
          int length = dsResponse.getDirNameLength();
          String directory = dsResponse.getDirName();

          Vector result = new Vector();
          result.add(length);
          result.add(directory);

          reply.setData(result);
          reply.setStatus(0);
        } else {
          reply.setStatus(1);
        }

        this.reply(reply);
        return;
      }
    }

    // failure
    reply.setStatus(1);
    this.reply(reply);
  }
}
