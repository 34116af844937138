/*
 * Polls one channel of an HS test module over and over with a single reusable
 * MODULE_CONTROL_COMMAND, and turns each good reply into an AdcHsTestData for the listener. run
 * builds the request once, then loops until stopped or offline; it calls send only when
 * comm.offer(request) returns false and sleeps one poll cycle each pass. setParams, called from
 * another thread, swaps a new parameter block into the shared request. paramState takes that block
 * from idle to waiting to sent, and the loop puts back the plain poll block before the next send
 * after it. handleReply counts missed replies and reports a missing module after three.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.plc.hsio.AdcHsTestConfig;
import com.renlalio.common.model.plc.hsio.AdcHsTestData;
import com.renlalio.common.model.plc.hsio.AdcHsTestDataListener;
import com.renlalio.common.model.system.SystemTypes;
import com.renlalio.core.comm.CommDispatcher;

import java.util.Vector;

/**
 * This polls the system for Hs Test parameter poll data.</br>
 */
public class HsTestPollTask
        extends PollCycleWorker
{


  // vars --

  /**
   * Module key
   */
  private AdcModuleKey moduleKey;

  /**
   * Packed into every parameter block at offset 2.
   */
  private int channelId;

  private AdcHsTestConfig hsConfig;

  /**
   * Guards the swap of the request's parameter block and the change of paramState between
   * setParams and the poll loop.
   */
  private Object paramLock = new Object();


  /**
   * Built once in run and reused for every poll; setParams writes into its parameter vector, so it
   * needs run to have built it first.
   */
  private Request request = null;

  /**
   * The plain poll block from the first request, put back once a changed block has been sent.
   */
  private byte[] lastParams;

  /**
   * setParams moves it from stateIdle to stateWaiting, the next send moves it to stateSent, and
   * the send after that returns it to stateIdle.
   */
  private int paramState = 0;

  // initial state -- no change since last request
  private final int stateIdle = 0;

  // waiting to send, change was made, but not yet sent
  private final int stateWaiting = 1;

  // params have been changed and sent
  private final int stateSent = 2;

  // flag values


  private final int flagOff = 0;

  private final int flagOn = 1;

  // size of the encoded parameter block
  private int paramLength = 20;

  // true, received data was not good
  private boolean errorFlag = false;

  // requests sent without a good reply; after 3 the listener
  // is told that the module is missing
  private int missedReplies = 0;

  /**
   * Guards missedReplies, which the poll loop raises and handleReply resets.
   */
  private Object missLock = new Object();


  /**
   * Constructs a polling request handler task object.</br>
   */
  public HsTestPollTask()
  {
  }


  /**
   * Constructs a polling request handler task object.</br>
   *
   * @param comm    the communication dispatcher
   * @param owner   the owner of the requests
   * @param config  the test configuration of the polled channel
   * @param monitor The monitor reference to be notified after
   *                the message is processed.
   */
  public HsTestPollTask(CommDispatcher comm, Object owner, AdcHsTestConfig config, AdcHsTestDataListener monitor)
  {
    // The monitor goes to the base class and is read back through getMonitor in handleReply.
    super(comm, owner, monitor, null);

    hsConfig = config;
    // Cached from the config for encodeParams and buildPollRequest; reset later clears moduleKey.
    moduleKey = hsConfig.getModuleKey();
    channelId = hsConfig.getChannelId();
  }


  /**
   * Polls the module to get its status.</br>
   * Keeps sending the poll request until stopped or no longer online.
   */
  @Override
  public void run()
  {
    if ( getComm() == null )
    {
      reset();
      return;
    }

    Channel comm = getComm().getChannel();

    // create the one and only request we need to use to poll
    // persists as long as the poller should be active.
    request = buildPollRequest();

    // there should never be a need to update the getter part of the
    // request unless a setter operation is issued -- then the string of
    // bits will be changed BEFORE the setter is sent, and the polling
    // loop will clear the command immediately after the next send is
    // accomplished.

    lastParams = (byte[]) ((Vector<Object>) request.getData()).get(1);

    while ( !isStopped() )
    {
      if ( !comm.trySend(request) )
      {
        // A changed block went out on an earlier send, so the plain poll block is restored before
        // this one.
        if ( paramState == stateSent )
        {
          synchronized ( paramLock )
          {
            //set param back to get state -- keep looping
            ((Vector<Object>) request.getData()).set(1, lastParams);
            paramState = stateIdle;
          }
        }
        synchronized ( missLock )
        {
          // Raised on every send and cleared by a good reply, so it counts the sends made since
          // the last good reply.
          missedReplies++;
        }
        boolean changeSent;
        synchronized ( paramLock )
        {
          changeSent = ( paramState == stateWaiting );
        }
        // send the request created earlier
        comm.send(request);
        // A block swapped in by setParams went out with this send, so it is marked sent and will
        // be replaced on the next send.
        if ( changeSent )
        {
          synchronized ( paramLock )
          {
            paramState = stateSent;
          }
        }
      }

      try
      {
        // An interrupt only cuts the sleep short; the loop goes on until it is stopped or offline.
        Thread.sleep(getPollCycle());
      } catch ( InterruptedException lightsout )
      {
      } catch ( Exception ouch )
      {
        LegacyLogger.log(ouch);
      }

      // Going offline ends polling just as a stop does; reset runs in either case.
      if ( !OnlineState.isOnline() )
      {
        break;
      }
    } // end of while !stopped

    reset();

  } // end of method run


  /**
   * Releases the module key after the base reset.
   */
  @Override
  public void reset()
  {
    super.reset();
    moduleKey = null;
  }


  /**
   * Builds a System request object for downloading a hsTest status
   * QUERY to the PLC.
   *
   * @return The assembled Request object.
   */
  private Request buildPollRequest()
  {
    Request req = new Request();
    req.setTarget(getOwner());
    req.setCommand(SystemTypes.SystemCommand.MODULE_CONTROL_COMMAND);
    Vector<Object> params = new Vector<Object>();
    params.add(0, moduleKey);
    // Passing null gives the default poll block, with 2 in each of the eight value fields.
    params.add(1, encodeParams(null));
    req.setData(params);
    req.setReplyHandler(this);
    return req;
  }


  /**
   * return a byte array holding the op code, the channel id and the 8 values
   * passed into it, 2 bytes each; each value is 2 when none are given
   *
   * @param originalParams the 8 values, or null
   * @return the encoded parameter block
   */
  private byte[] encodeParams(Vector<Integer> originalParams)
  {
    // Layout: op code 0x04 at offset 0, channel ID at 2, then eight 2-wide values at offsets 4 to
    // 18. A non-null list needs at least eight items; for [1,0,2,2,2,2,2,2], offset 4 gets 1 and
    // offset 6 gets 0.
    byte[] b_params = new byte[paramLength];
    int bitIndex = 0;
    BitPacker.putValue(b_params, bitIndex, 2, 0x04); // op code
    BitPacker.putValue(b_params, bitIndex += 2, 2, channelId);
    BitPacker.putValue(b_params, bitIndex += 2, 2,
                      (originalParams != null) ? originalParams.get(0).intValue() : 2);
    BitPacker.putValue(b_params, bitIndex += 2, 2,
                      (originalParams != null) ? originalParams.get(1).intValue() : 2);
    BitPacker.putValue(b_params, bitIndex += 2, 2,
                      (originalParams != null) ? originalParams.get(2).intValue() : 2);
    BitPacker.putValue(b_params, bitIndex += 2, 2,
                      (originalParams != null) ? originalParams.get(3).intValue() : 2);
    BitPacker.putValue(b_params, bitIndex += 2, 2,
                      (originalParams != null) ? originalParams.get(4).intValue() : 2);
    BitPacker.putValue(b_params, bitIndex += 2, 2,
                      (originalParams != null) ? originalParams.get(5).intValue() : 2);
    BitPacker.putValue(b_params, bitIndex += 2, 2,
                      (originalParams != null) ? originalParams.get(6).intValue() : 2);
    BitPacker.putValue(b_params, bitIndex += 2, 2,
                      (originalParams != null) ? originalParams.get(7).intValue() : 2);

    return b_params;
  }


  /**
   * update the status request data
   *
   * @param byteParams the 8 values to send with the next request
   */
  public void setParams(Vector<Integer> byteParams)
  {
    // A null vector is ignored.
    if ( byteParams != null )
    {
      // Calls made while a change is waiting or sent are dropped rather than queued.
      if ( paramState == stateIdle ) // don't change anything while a change is pending
      {
        synchronized ( paramLock )
        {
          ((Vector) request.getData()).set(1, encodeParams(byteParams));
          // Marks the block for the poll loop, which moves it to sent after the next send.
          paramState = stateWaiting;
        }
      }
    }
  }


  @Override
  public void handleReply(Object replyto, Reply reply)
  {
    // Any good reply clears the missed count, even when there is no monitor.
    if ( reply.getStatus() == 0 )
    {
      synchronized ( missLock )
      {
        missedReplies = 0;
      }

      if ( getMonitor() != null )
      {
        // Element 0 is not read; elements 1 to 19 fill the data fields in order.
        Vector<Object> status = (Vector<Object>) reply.getData();
        AdcHsTestData sdata = new AdcHsTestData();
        errorFlag = false;

        try
        {
          // item 1 is channel1PositionFeedback ->>
          sdata.setChannel1PositionFeedback((Integer) status.get(1));
          // item 2 is channel1VelocityFeedback ->>
          sdata.setChannel1VelocityFeedback((Integer) status.get(2));
          // item 3 is channel2PositionFeedback ->>
          sdata.setChannel2PositionFeedback((Integer) status.get(3));
          // item 4 is channel2VelocityFeedback ->>
          sdata.setChannel2VelocityFeedback((Integer) status.get(4));
          // item 5 is moduleErrorCode ->>
          sdata.setModuleErrorCode((Integer) status.get(5));
          // inputs -- item 6 =>>
          sdata.setInput1((Integer) status.get(6));
          // item 7 =>>
          sdata.setInput2((Integer) status.get(7));
          // item 8 =>>
          sdata.setInput3((Integer) status.get(8));
          // item 9 =>>
          sdata.setInput4((Integer) status.get(9));
          // item 10 =>>
          sdata.setInput5((Integer) status.get(10));
          // item 11 =>>
          sdata.setInput6((Integer) status.get(11));
          // outputs - item 12 =>>
          sdata.setOutput1A((Integer) status.get(12));
          // item 13 =>>
          sdata.setOutput1B((Integer) status.get(13));
          // item 14 =>>
          sdata.setOutput2A((Integer) status.get(14));
          // item 15 =>>
          sdata.setOutput2B((Integer) status.get(15));
          // item 16 =>>
          sdata.setOutput3((Integer) status.get(16));
          // item 17 =>>
          sdata.setOutput4((Integer) status.get(17));
          // item 18 =>>
          sdata.setOutput5((Integer) status.get(18));
          // item 19 =>>
          sdata.setOutput6((Integer) status.get(19));
        }
        catch ( IndexOutOfBoundsException ake )
        {
          // A missing item sets errorFlag; the fields filled before it are still sent to the
          // listener.
          errorFlag = true;
        }
        catch ( Exception exc )
        {
          // A wrongly typed item, such as a non-Integer, is handled the same way.
          errorFlag = true;
        }

        ( (AdcHsTestDataListener) getMonitor()).handleTestData(getOwner(), sdata, ( errorFlag ) ? ModuleTestPanel.ModuleError.ErrorNotHSO : null);
      }
    }
    else if ( (getMonitor() != null) && missedReplies >= 3 )
    {
      ((AdcHsTestDataListener) getMonitor()).handleTestData(getOwner(), new AdcHsTestData(),
                                                            ModuleTestPanel.ModuleError.ErrorMissingHSO);
      // Cleared after the report, so the next missing report needs three more sends without a good
      // reply; a failed reply before that is ignored.
      synchronized ( missLock )
      {
        missedReplies = 0;
      }
    }
  }
}
