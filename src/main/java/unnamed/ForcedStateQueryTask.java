/*
 * Reads the PLC's forced state from the data of one system ID and hands it to PlcManager. run
 * waits one second and then does the base class processing. buildRequest asks GET_SYSTEM_ID_DATA
 * for a single ID looked up through AdcTagDefine, and handleReply decodes the returned bytes into
 * ON or OFF for PlcManager.setForced.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcPlcState;
import com.renlalio.common.model.system.SystemTypes;
import com.renlalio.common.model.tag.AdcTagDefine;
import com.renlalio.core.comm.OperationMessageQueue;

import java.util.Vector;

/**
 * reads the PLCs forced state
 * <p/>
 * The state found in the reply is passed on to the PlcManager.
 */

public class ForcedStateQueryTask
        extends BaseRequest
{


  /**
   * create default instance
   */
  public ForcedStateQueryTask()
  {
    // Uses the shared OperationMessageQueue and the PlcManager project link instead of a
    // dispatcher passed in by a caller.
    super(OperationMessageQueue.getInstance(), PlcManager.getProjectLink());
  }


  /**
   * Waits 1 second, then processes normally.
   */
  @Override
  public void run()
  {
    try {
      // Any exception, an interrupt during the sleep included, ends the task silently and skips
      // super.run.
      Thread.sleep(1000);
      super.run();
    } catch ( Exception ignored ) {
    }
  }


  @Override
  public Request buildRequest()
  {
    Request req = new Request();
    req.setTarget(PlcManager.getProjectLink());
    req.setCommand(SystemTypes.SystemCommand.GET_SYSTEM_ID_DATA);
    Vector<Object> param = new Vector<Object>();
    param.add(new Integer(1));
    long sysId = AdcTagDefine.TagDataType.getEnum("SBR-001007").getSysId("SBR-001007");
    long[] paramList = { sysId };
    param.add(paramList);
    req.setData(param);
    // the reply comes back to this request
    req.setReplyHandler(this);
    return req;
  }


  @Override
  public void handleReply(Object replyTo, Reply reply)
  {
    if ( reply.getStatus() != 0 )
    {
      // no forced data available -- nothing to set
      return;
    }

    // the data is expected at node 1: a 2-byte length followed by
    // that many bytes of the forced value
    int forcedEnabled = 0;
    Vector<Object> replyData = (Vector<Object>) reply.getData();
    if ( replyData.size() > 1 )
    {
      byte[] bytes = (byte[]) replyData.get(1);
      // More than the two length bytes are needed; shorter data leaves the PLC state as it was.
      if ( bytes.length > 2 )
      {
        int position = 0;
        // 16-bit big-endian length; for example, the bytes 00 01 05 give length 1 and value 5, so
        // the state becomes ON.
        int length = (bytes[ position++ ] << 8) | (bytes[ position++ ] & 0xFF);
        // A length longer than the bytes that remain leaves the PLC state untouched.
        if ( length > bytes.length - position )
        {
          return;
        }
        for ( int i = 0; i < length; i++ )
        {
          // Bytes fold in big-endian order; only zero versus non-zero matters, and beyond four
          // bytes only the last four count.
          forcedEnabled = (forcedEnabled << 8) | (bytes[ position + i ] & 0xFF);
        }

        PlcManager.setForced((forcedEnabled != 0) ? AdcPlcState.Forced.ON : AdcPlcState.Forced.OFF);
      }
    }
  }
}
