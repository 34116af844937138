/*
 * Builds one MODULE_CONTROL_COMMAND that configures a channel of an HS test module or an axis of
 * an AMC test module, and relays the returned status to that module's listener. Each constructor
 * fills one config and listener pair and leaves the other pair null. buildRequest and handleReply
 * both branch on which pair is set, checking the HS pair first. The request parameters are the
 * module key followed by a 20-byte block of fields packed with BitPacker.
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
 * Request to configure a PLC Test module.</br>
 */
public class TestConfigTask
        extends BaseRequest
{


  // data --

  private AdcHsTestConfig hsConfig = null;
  /**
   * Set only by the HS constructor; the AMC fields stay null in that case, and the reverse holds
   * for the AMC constructor.
   */
  private AdcHsTestDataListener hsListener = null;

  private AdcAmcTestConfig amcConfig = null;
  private AdcAmcTestDataListener amcListener = null;


  // constructors --

  public TestConfigTask(CommDispatcher comm, AdcProjectLink link, AdcHsTestConfig config,
                        AdcHsTestDataListener listener)
  {
    super(comm, link);

    hsConfig = config;
    hsListener = listener;
  }


  public TestConfigTask(CommDispatcher comm, AdcProjectLink link, AdcAmcTestConfig config,
                        AdcAmcTestDataListener listener)
  {
    super(comm, link);

    amcConfig = config;
    amcListener = listener;
  }


  // utility --

  @Override
  public Request buildRequest()
  {
    Request req = new Request();
    req.setTarget(getTarget());
    req.setCommand(SystemTypes.SystemCommand.MODULE_CONTROL_COMMAND);
    Vector<Object> params = new Vector<Object>();

    // Fields are packed at offsets 0 to 16 with widths 2 or 4; anything not written stays zero.
    byte[] b_params = new byte[20];

    if ( hsConfig != null )
    {
      params.add(hsConfig.getModuleKey());

      // opcode - 01: Config
      BitPacker.putValue(b_params, 0, 2, 1);
      // channel ID
      BitPacker.putValue(b_params, 2, 2, hsConfig.getChannelId());

      // Offset and width pairs: 4/2 output format, 6/2 direction, 8/4 channel output, 12/4
      // acceleration, 16/4 deceleration.
      BitPacker.putValue(b_params, 4, 2, hsConfig.getOutputFormat());
      BitPacker.putValue(b_params, 6, 2, hsConfig.getDirection());
      BitPacker.putValue(b_params, 8, 4, hsConfig.getChannelOutput());
      BitPacker.putValue(b_params, 12, 4, hsConfig.getAccelRate());
      BitPacker.putValue(b_params, 16, 4, hsConfig.getDecelRate());
    }

    else if ( amcConfig != null )
    {
      params.add(amcConfig.getModuleKey());

      // opcode - 0B: Config
      BitPacker.putValue(b_params, 0, 2, 11);
      // channel/axis ID
      BitPacker.putValue(b_params, 2, 2, amcConfig.getAxisId());

      // The AMC layout carries no output format, so that field is written as 0; pulse frequency
      // takes the slot that channel output uses for HS.
      BitPacker.putValue(b_params, 4, 2, 0);
      BitPacker.putValue(b_params, 6, 2, amcConfig.getDirection());
      BitPacker.putValue(b_params, 8, 4, amcConfig.getPulseFrequency());
      BitPacker.putValue(b_params, 12, 4, amcConfig.getAccelRate());
      BitPacker.putValue(b_params, 16, 4, amcConfig.getDecelRate());
    }

    // If neither config is set, the parameters hold only the block with no module key ahead of it.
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
      // Element 1 of the result vector holds the status; element 0 is not read here.
      errorCode = (Integer) resultvec.get(1);
    }


    // Only the listener set by the constructor is called, with the reply target, the status and no
    // data.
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
