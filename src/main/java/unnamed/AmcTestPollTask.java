/*
 * Polls a motion module's test data by sending one module-control request again and again until
 * the task is stopped or goes offline, and lets callers change the output frame inside that
 * request between sends. run owns the loop, updateOutput swaps in a new frame, and handleReply,
 * called by the link for each reply, decodes feedback for the listener or counts missed replies.
 * outputState goes from 0 to 1 on an update, from 1 to 2 once the changed frame is queued, and
 * back to 0 when the saved default frame is restored. Each update is therefore enqueued only once.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.plc.amc.AdcAmcTestConfig;
import com.renlalio.common.model.plc.amc.AdcAmcTestData;
import com.renlalio.common.model.plc.amc.AdcAmcTestDataListener;
import com.renlalio.common.model.system.SystemTypes;
import com.renlalio.core.comm.CommDispatcher;

import java.util.Vector;

/**
 * This class provides commands to be sent to an HSO module configured for
 * stepper/servo/spindle mode.
 */

public class AmcTestPollTask extends PollCycleWorker {
	/**
	 * Becomes the first entry of every request's data; reset sets it to null.
	 */
	private AdcModuleKey moduleKey;
	/**
	 * Written into the header of every output frame right after the fixed value 14.
	 */
	private int axisId;

	private AdcAmcTestConfig testConfig;

	/**
	 * Constructor.
	 */
	public AmcTestPollTask() {
	}

	public AmcTestPollTask(CommDispatcher commDispatcher, Object callback,
			AdcAmcTestConfig testConfig, AdcAmcTestDataListener testMonitor) {
		super(commDispatcher, callback, testMonitor, null);

		this.testConfig = testConfig;
		moduleKey = testConfig.getModuleKey();
		axisId = testConfig.getAxisId();
	}

	/**
	 * Polls the module until stopped or offline.
	 */
	@Override
	public void run() {
		if (getComm() == null) {
			reset();
			return;
		}
		Channel pdLink = getComm().getChannel();
		// The request is built once and re-queued every cycle, so pdLink.isQueued can tell whether
		// the previous send is still pending.
		request = buildCommand();

		// save the last output buffer for restoration post-change
		savedOutput = (byte[]) ((Vector<?>) request.getData()).get(1);

		// loop run the poll process, until canceled
		while (!isStopped()) {
			// If there is no pending request for this service
			if (!pdLink.contains(request)) {
				// If there was an output pending, restore it to the default
				// state
				if (outputState == 2) {
					// The default frame goes back in only after the changed frame has left the
					// queue.
					synchronized (stateLock) {
						((Vector<byte[]>) request.getData()).set(1, savedOutput);
						outputState = 0;
					}
				}
				// keep track of consecutive missed replies
				synchronized (missedLock) {
					// Incremented once per send and reset to 0 by a successful reply, so it counts
					// the sends since the last good reply.
					missedReplies++;
				}
				pdLink.send(request);
				// If there is an updated output pending, restore the output
				// post-change (if necessary)
				if (outputState == 1) {
					synchronized (stateLock) {
						outputState = 2;
					}
				}
			}
			try {
				// getPollCycle sets the pause between queue checks. An interrupt only cuts one
				// pause short and does not stop the loop.
				Thread.sleep(getPollCycle());
			} catch (InterruptedException ie) {
			} catch (Exception exp) {
				// log fatal error - illegal polling state
				LegacyLogger.log(exp);
			}
			// if we go offline, exit this loop
			if (!OnlineState.isOnline()) {
				// Whether the loop ends by going offline or through isStopped, run always finishes
				// with reset.
				break;
			}
		}
		reset();
	}

	/**
	 * Resets the polling task and clears the module key.
	 */
	@Override
	public void reset() {
		super.reset();
		moduleKey = null;
	}

	private Request request = null;
	private byte[] savedOutput;

	/**
	 * Builds the module control command with the default output frame.
	 */
	private Request buildCommand() {

		Request cmdObj = new Request();
		cmdObj.setTarget(getOwner());
		cmdObj.setCommand(SystemTypes.SystemCommand.MODULE_CONTROL_COMMAND);

		// set up initial request state
		Vector<Object> posReq = new Vector<Object>();
		posReq.add(0, moduleKey);
		posReq.add(1, buildOutputFrame(null));
		cmdObj.setData(posReq);
		cmdObj.setReplyHandler(this);
		return cmdObj;
	}

	/** Build a basic output frame from a set of individual arguments */
	private byte[] buildOutputFrame(Vector<Integer> oTest) {

		// set up the output frame
		byte[] baPci = new byte[frameSize];

		BitPacker.putValue(baPci, 0, 2, 14);
		BitPacker.putValue(baPci, 2, 2, axisId);

		// A null update, or one whose first entry is 0, selects the default word for all four
		// axes.
		if (oTest == null || oTest.get(0).intValue() == 0) {
			// default state of all configured axes
			BitPacker.putValue(baPci, 4, 4, 0x00020202);
			BitPacker.putValue(baPci, 8, 4, 0x00020202);
			BitPacker.putValue(baPci, 12, 4, 0x00020202);
			BitPacker.putValue(baPci, 16, 4, 0x00020202);
		} else {
			// state of currently selected axis (according to oTest)
			int axis = oTest.get(0).intValue();
			// Entries 1 to 3 are masked to one byte each and packed from low to high. Example:
			// entries 5, 0 and 1 give (1 << 16) | (0 << 8) | 5 = 65541.
			int bits0 = oTest.get(1).intValue() & 0x000000ff;
			int bits1 = oTest.get(2).intValue() & 0x000000ff;
			int bits2 = oTest.get(3).intValue() & 0x000000ff;
			int pattern = (bits2 << 16) | (bits1 << 8) | bits0;
			// Only the axis whose number, 1 to 4, matches entry 0 gets the pattern. Any other
			// value leaves all four axes at the default word.
			BitPacker.putValue(baPci, 4, 4, axis == 1 ? pattern : 0x00020202);
			BitPacker.putValue(baPci, 8, 4, axis == 2 ? pattern : 0x00020202);
			BitPacker.putValue(baPci, 12, 4, axis == 3 ? pattern : 0x00020202);
			BitPacker.putValue(baPci, 16, 4, axis == 4 ? pattern : 0x00020202);
		}
		return baPci;
	}

	/**
	 * Length in bytes of every output frame built by buildOutputFrame.
	 */
	private int frameSize = 20;
	/**
	 * Shared between updateOutput on the caller's thread and the run loop; its values are
	 * STATE_IDLE, STATE_PENDING and STATE_RESTORE.
	 */
	private int outputState = 0;
	private final int STATE_IDLE = 0;
	private final int STATE_PENDING = 1;
	private final int STATE_RESTORE = 2;
	/**
	 * Guards each swap of the request's frame together with the matching outputState change.
	 */
	private Object stateLock = new Object();
	private final int FLAG_OFF = 0;
	private final int FLAG_ON = 1;

	/**
	 * Set up an update to the module's output.
	 * 
	 * @param update
	 *            the axis' state
	 */
	public void updateOutput(Vector<Integer> update) {
		// only update the output if no other update is pending
		if (update != null && request != null && outputState == STATE_IDLE) {
			// An update that arrives while another is pending (state 1 or 2) is dropped, not
			// queued.
			synchronized (stateLock) {
				((Vector<byte[]>) request.getData()).set(1,
						buildOutputFrame(update));
				outputState = STATE_PENDING;
			}
		}
	}

	private boolean hasError = false;
	/**
	 * Guarded by missedLock; run increments it on every send.
	 */
	private int missedReplies = 0;
	private Object missedLock = new Object();

	/**
	 * Update the values of the test data with the current status of the module.
	 * <p>
	 * On a successful reply the consecutive missed reply count is reset to zero
	 * and the listener gets the test data. On a failed reply, once the count has
	 * reached the notification threshold, the listener is notified that the HSO
	 * appears to be missing.
	 */
	@Override
	public void handleReply(Object origMsg, Reply replyObj) {

		if (replyObj.getStatus() == 0) {
			synchronized (missedLock) {
				missedReplies = 0;
			}
			if (getMonitor() != null) {
				Vector<?> testData = (Vector<?>) replyObj.getData();
				AdcAmcTestData data = new AdcAmcTestData();
				hasError = false;
				// Reply entries 1 to 12 are position, velocity and encoder feedback for axes 1 to
				// 4 in turn, and entries 13 to 20 are output and input status; entry 0 is not
				// read. A short list or a non-Integer entry marks an error, and the listener still
				// receives whatever fields were set.
				try {
					data.setAxis1PositionFeedback(((Integer) testData.get(1))
							.intValue());
					data.setAxis1VelocityFeedback(((Integer) testData.get(2))
							.intValue());
					data.setAxis1EncoderFeedback(((Integer) testData.get(3))
							.intValue());
					data.setAxis2PositionFeedback(((Integer) testData.get(4))
							.intValue());
					data.setAxis2VelocityFeedback(((Integer) testData.get(5))
							.intValue());
					data.setAxis2EncoderFeedback(((Integer) testData.get(6))
							.intValue());
					data.setAxis3PositionFeedback(((Integer) testData.get(7))
							.intValue());
					data.setAxis3VelocityFeedback(((Integer) testData.get(8))
							.intValue());
					data.setAxis3EncoderFeedback(((Integer) testData.get(9))
							.intValue());
					data.setAxis4PositionFeedback(((Integer) testData.get(10))
							.intValue());
					data.setAxis4VelocityFeedback(((Integer) testData.get(11))
							.intValue());
					data.setAxis4EncoderFeedback(((Integer) testData.get(12))
							.intValue());
					data.setAxis1OutputStatus(((Integer) testData.get(13))
							.intValue());
					data.setAxis1InputStatus(((Integer) testData.get(14))
							.intValue());
					data.setAxis2OutputStatus(((Integer) testData.get(15))
							.intValue());
					data.setAxis2InputStatus(((Integer) testData.get(16))
							.intValue());
					data.setAxis3OutputStatus(((Integer) testData.get(17))
							.intValue());
					data.setAxis3InputStatus(((Integer) testData.get(18))
							.intValue());
					data.setAxis4OutputStatus(((Integer) testData.get(19))
							.intValue());
					data.setAxis4InputStatus(((Integer) testData.get(20))
							.intValue());
				} catch (IndexOutOfBoundsException bad) {
					hasError = true;
				} catch (Exception e) {
					hasError = true;
				}
				((AdcAmcTestDataListener) getMonitor()).handleTestData(
						getOwner(), data, hasError ? ModuleTestPanel.ModuleError.ErrorNotHSO : null);
			}
		} else {
			// If no reply is received 'n' times in a row, report the
			// absence of an HSO
			if (getMonitor() != null) {
				// Example: three sends with no good reply raise the count to 3, so the next failed
				// reply reports ErrorMissingHSO and restarts the count at 0.
				if (missedReplies >= 3) {
					// inform the listener that the HSO appears to be missing
					((AdcAmcTestDataListener) getMonitor()).handleTestData(
							getOwner(), new AdcAmcTestData(),
							ModuleTestPanel.ModuleError.ErrorMissingHSO);
					// reset the count after reporting the missing HSO
					synchronized (missedLock) {
						missedReplies = 0;
					}
				}
			}
		}
	}
}
