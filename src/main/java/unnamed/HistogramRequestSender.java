/*
 * Turns an asynchronous histogram start or stop exchange into a blocking call. Each request method
 * starts a HistogramStartStopTask on a new thread, then waits on mLock. The wait ends when the
 * task's reply handler stores an AdcSubscriptionMonitor through setResult and calls signalReply.
 * Both request methods are synchronized, so one instance carries one exchange at a time, and
 * mSubscriptionMonitor always belongs to the latest one.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.SystemResult;
import com.renlalio.core.comm.CommDispatcher;

import java.util.Vector;

/**
 * Handles synchronous communication of histogram session
 * requests to the PLC. In effect, it causes a requesting thread to
 * block until communication with the PLC has finished.
 */
public class HistogramRequestSender {
	private SystemResult mSubscriptionMonitor;
	/**
	 * Starts true; signalReply clears it and waitForReply sets it again. A reply that arrives
	 * before the waiting thread reaches mLock is therefore not lost, because the flag is already
	 * false and no wait happens.
	 */
	private boolean mReplyPending = true;
	private Object mLock = new Object();

	public void setResult(SystemResult subscriptionMonitor) {
		this.mSubscriptionMonitor = subscriptionMonitor;
	}

	/**
	 * Sends a histogram start request (mode 1) and waits for the reply.
	 * @return the status of the reply
	 */
	public synchronized int requestSet(CommDispatcher commDispatcher, AdcProjectLink projectLink, int nKey) {
		HistogramStartStopTask task = new HistogramStartStopTask(commDispatcher, projectLink, 0x01, nKey, this);

		new Thread(task).start();

		waitForReply();

		return mSubscriptionMonitor.getCode();
	}

	/**
	 * Sends a histogram stop request (mode 0) and waits for the reply.
	 * @return the number of valid samples in the PLC, or -1 on failure
	 */
	public synchronized int requestGet(CommDispatcher commDispatcher, AdcProjectLink projectLink, int nKey) {
		HistogramStartStopTask task = new HistogramStartStopTask(commDispatcher, projectLink, 0x00, nKey, this);

		new Thread(task).start();

		waitForReply();

		if (mSubscriptionMonitor.getCode() == 0) {
			Vector v = (Vector) mSubscriptionMonitor.getData();
			// Index 2 of the reply data vector holds the sample count; a negative count returns
			// -1, the same as a failed status.
			int numPlcSamples = ((Integer) v.get(2)).intValue();

			if (numPlcSamples >= 0) {
				return numPlcSamples;
			}
		}
		return -1;
	}

	/**
	 * Causes a requesting thread to block until the histogram
	 * request has generated a reply.
	 * @see #signalReply
	 */
	private void waitForReply() {
		synchronized (mLock) {
			boolean interrupted = false;
			try {
				while (mReplyPending) {
					try {
						mLock.wait();
					} catch (InterruptedException ie) {
						interrupted = true;
					}
				}

			} catch (Exception ex) {
				LegacyLogger.log(ex);
			} finally {
				// Setting the flag in finally readies it for the next request, even when the wait
				// ended with an exception.
				mReplyPending = true;
				if (interrupted) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * Unblocks a requesting thread, signalling that the
	 * histogram request has generated a reply.
	 * @see #waitForReply
	 */
	public void signalReply() {
		synchronized (mLock) {
			try {
				mReplyPending = false;
				mLock.notifyAll();
			} catch (Exception ex) {
				LegacyLogger.log(ex);
			}
		}
	}
}
