/*
 * Sends a single op code to one channel of an HS test module or one axis of an AMC test module and
 * relays the returned status to the matching listener. Unlike the configuration request, the op
 * code comes from the caller. buildRequest packs it with the channel or axis ID into a 4-byte
 * block placed after the module key, and handleReply reads the status the same way the
 * configuration task does.
 */
package unnamed;

import com.renlalio.common.model.plc.amc.AdcAmcTestConfig;
import com.renlalio.common.model.plc.amc.AdcAmcTestDataListener;
import com.renlalio.common.model.plc.hsio.AdcHsTestConfig;
import com.renlalio.common.model.plc.hsio.AdcHsTestDataListener;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.SystemTypes;
import com.renlalio.core.comm.CommDispatcher;

import java.util.Vector;

/**
 * Request that sends an op code for one channel or axis of a PLC Test Module.</br>
 */
public class TestChannelTask
        extends BaseRequest
{


  // data --

  private AdcHsTestConfig hsConfig = null;
  private AdcAmcTestConfig amcConfig = null;

  /**
   * Packed at offset 0 with width 2, ahead of the channel or axis ID at offset 2.
   */
  private int opCode;

  private AdcHsTestDataListener hsListener;
  private AdcAmcTestDataListener amcListener;

  // constructors --

  public TestChannelTask(CommDispatcher comm, AdcProjectLink link, AdcHsTestConfig config, int opCode,
                         AdcHsTestDataListener listener)
  {
    super(comm, link);

    this.hsConfig = config;
    this.opCode = opCode;
    this.hsListener = listener;
  }


  public TestChannelTask(CommDispatcher comm, AdcProjectLink link, AdcAmcTestConfig config, int opCode,
                         AdcAmcTestDataListener listener)
  {
    super(comm, link);

    this.amcConfig = config;
    this.opCode = opCode;
    this.amcListener = listener;
  }


  @Override
  public Request buildRequest()
  {
    Request req = new Request();
    req.setTarget(getTarget());
    req.setCommand(SystemTypes.SystemCommand.MODULE_CONTROL_COMMAND);
    Vector<Object> params = new Vector<Object>();

    // A 4-byte block in which only the op code and ID fields are written; the rest stays zero.
    byte[] b_params = new byte[4];

    // Packed before the branch, so the op code is present even when neither config is set.
    BitPacker.putValue(b_params, 0, 2, opCode);

    if ( hsConfig != null )
    {
      params.add(hsConfig.getModuleKey());

      // channel ID
      BitPacker.putValue(b_params, 2, 2, hsConfig.getChannelId());
    }

    else if ( amcConfig != null )
    {
      params.add(amcConfig.getModuleKey());

      // axis ID
      BitPacker.putValue(b_params, 2, 2, amcConfig.getAxisId());
    }

    params.add(b_params);
    req.setData(params);
    req.setReplyHandler(this);
    return req;
  }


  @Override
  public void handleReply(Object replyto, Reply reply)
  {
    // only the status is passed on -- 1 unless the reply carries one
    Integer errorCode = new Integer(1);
    Vector resultvec = (Vector) reply.getData();
    if ( (reply.getStatus() == 0) && (resultvec != null) )
    {
      // The status is element 1 of the result vector; a failed result code or null data leaves it
      // at 1.
      errorCode = (Integer) resultvec.get(1);
    }

    // The HS listener is checked first; each constructor sets only one of the two.
    if ( hsListener != null )
    {
      hsListener.handleTestData(replyto, errorCode, null);
    }

    else if ( amcListener != null )
    {
      amcListener.handleTestData(replyto, errorCode, null);
    }
  }
}
