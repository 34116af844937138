/*
 * Sends one GET_SYSTEM_ID_DATA request for a group of system ids on the comm service's PD link and
 * feeds the reply back to the RetentiveDataLoader that created it.
 */
package unnamed;

import com.renlalio.common.model.system.SystemTypes.SystemCommand;
import com.renlalio.core.comm.CommDispatcher;

import java.util.Vector;

public class SystemIdDataRequest implements ReplyHandler, Runnable {
  private RetentiveDataLoader owner = null;
  private CommDispatcher commService = null;

  private Object target = null;
  private long[] systemIds = null;

  public SystemIdDataRequest(RetentiveDataLoader commHandler, CommDispatcher commService,
      Object target, long[] systemIds) {
    this.owner = commHandler;
    this.commService = commService;
    this.target = target;
    this.systemIds = systemIds;
  }

  @Override
  public void run() {
    Channel link = commService.getChannel();

    Request command = new Request();
    command.setTarget(target);
    command.setCommand(SystemCommand.GET_SYSTEM_ID_DATA);

    Vector<Object> params = new Vector<Object>();
    // The parameters are the id count followed by the id array itself.
    params.add(new Integer(systemIds.length));
    params.add(systemIds);
    command.setData(params);

    command.setReplyHandler(this);

    link.send(command);
  }

  @Override
  public void handleReply(Object link, Reply reply) {
    owner.updateStatus(reply.getStatus());
    owner.parseResponse(reply.getData());
    // signalReply comes last so the waiting loader resumes only after status and sramData are
    // updated.
    owner.signalReply();
  }
}
