/*
 * Keeps one shared registry of histogram sessions, each pairing an AdcPlcHistogramData with a
 * listener under an integer ID. Registration first saves the histogram settings through
 * HistogramSaver and issues an ID only if that succeeds. Start and stop go through a blocking
 * HistogramRequestSender and update the data's PLC sample count, which readSamples then hands to a
 * HistogramCollector. Every public method is synchronized on the single instance and returns a
 * failure code first when ConnectionInfo finds no PLC for the project link.
 */
package unnamed;

import com.renlalio.common.model.histogram.AdcHistogramDataListener;
import com.renlalio.common.model.histogram.AdcPlcHistogramData;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.core.comm.CommDispatcher;

import java.util.HashMap;

/**
 * Provides services related to the management and collection of
 * histogram data for a specific project.
 */
public class HistogramDataManager extends BaseRequest {
	private static HistogramDataManager mInstance;
	/**
	 * The next ID to issue. After each registration it is moved past any ID that is still in use.
	 */
	private static int mNextSessionId = 1;
	private HashMap<Integer, AdcHistogramDataListener> mListeners;
	private HashMap<Integer, AdcPlcHistogramData> mHistogramData;

	// Records actual status of a sampling cycle
	private int mGetStatus = 1;

	/**
	 * Returns the single shared instance, bound to the given
	 * dispatcher when it is first created.
	 */
	public static synchronized HistogramDataManager getInstance(CommDispatcher commDispatcher) {
		// The dispatcher is bound only on first creation; later calls return the same instance and
		// ignore their argument.
		if (mInstance == null) {
			mInstance = new HistogramDataManager();
			mInstance.setDispatcher(commDispatcher);
		}
		return mInstance;
	}

	/**
	 * Constructs a HistogramDataManager instance.
	 */
	private HistogramDataManager() {
		mListeners = new HashMap<>();
		mHistogramData = new HashMap<>();
	}

	/**
	 * Registers a histogram data set.
	 * @param data object encapsulating the histogram parameters to be used
	 * @param listener object to which all notifications are directed during
	 * histogram data collection
	 * @return ID of the registered histogram session, or -1 on failure
	 */
	public synchronized int registerHistogram(AdcProjectLink projectLink, AdcPlcHistogramData data, AdcHistogramDataListener listener, boolean resetOnTransmit) {
		// check if we have a PLC
		if (ConnectionInfo.getPlcId(projectLink) == null) {
			return -1;
		}

		HistogramSaver saver = new HistogramSaver();
		// A non-zero result from saveHistogram registers nothing and makes the method return -1.
		int e = saver.saveHistogram(getDispatcher(), projectLink, data);
		if (e == 0) {
			// initialize number of sample that are already in the PLC
			data.setNumPlcSamples(data.getNumSamples());

			int sessionId = mNextSessionId;

			mListeners.put(sessionId, listener);
			mHistogramData.put(sessionId, data);
			// Wraps from Integer.MAX_VALUE to 1, so IDs stay positive. The loop below then skips
			// IDs held by older sessions: after a wrap with session 1 still registered, the next
			// ID becomes 2.
			mNextSessionId = (mNextSessionId < Integer.MAX_VALUE) ? ++mNextSessionId : 1;

			// get next unused sessionId (could also be time consuming if maxInt sessions are registered
			while (mHistogramData.containsKey(new Integer(mNextSessionId))) {
				mNextSessionId = (mNextSessionId < Integer.MAX_VALUE) ? ++mNextSessionId : 1;
			}
			return sessionId;
		}
		return -1;
	}

	/**
	 * Unregisters the specified data set.
	 * @param sessionId the ID of the session to be unregistered
	 * @return indicator of success or failure
	 */
	public synchronized int unregisterHistogram(AdcProjectLink projectLink, int sessionId) {
		// check if we have a PLC
		if (ConnectionInfo.getPlcId(projectLink) == null) {
			// Returns 1 when there is no PLC and 0 otherwise, including for an ID that was never
			// registered.
			return 1;
		}

		mListeners.remove(Integer.valueOf(sessionId));
		mHistogramData.remove(Integer.valueOf(sessionId));

		return 0;
	}

	/**
	 * Requests the PLC to start histogram sampling for the
	 * specified session.
	 * @param sessionId the ID of the session to set the PLC into
	 * @return indicator of success or failure
	 */
	public synchronized int startHistogram(AdcProjectLink projectLink, int sessionId, AdcHistogramDataListener listener) {
		// check if we have a PLC
		if (ConnectionInfo.getPlcId(projectLink) == null) {
			return 1;
		}

		AdcPlcHistogramData data = mHistogramData.get(sessionId);
		// The data type comes from the listener passed in, not from the one stored at
		// registration.
		int nKey = listener.getHistogramDataType();

		HistogramRequestSender sender = new HistogramRequestSender();
		int res = sender.requestSet(getDispatcher(), projectLink, nKey);
		// An unknown session ID still sends the request; only the sample count update is skipped.
		if (res == 0 && data != null) {
			data.setNumPlcSamples(data.getNumSamples());
		}
		return res;
	}

	/**
	 * Requests the PLC to stop histogram sampling for the
	 * specified session.
	 * @param sessionId the ID of the session to stop the PLC's
	 * histogram sampling
	 * @return indicator of success or failure
	 */
	public synchronized int stopHistogram(AdcProjectLink projectLink, int sessionId, AdcHistogramDataListener listener) {
		// check if we have a PLC
		if (ConnectionInfo.getPlcId(projectLink) == null) {
			return 1;
		}

		AdcPlcHistogramData data = mHistogramData.get(sessionId);
		int nKey = listener.getHistogramDataType();

		HistogramRequestSender sender = new HistogramRequestSender();
		int numPlcSamples = sender.requestGet(getDispatcher(), projectLink, nKey);
		if (data != null && numPlcSamples >= 0) {
			// update retrieve counter
			data.setNumPlcSamples(numPlcSamples);
		}
		// Always returns 0 once a PLC is present, even when the stop request failed and the count
		// was left unchanged.
		return 0;
	}

	/**
	 * Requests the available number of samples from the PLC.
	 * @return number of samples read or < 0 if error occurred
	 */
	public synchronized int readSamples(AdcProjectLink projectLink, int sessionId, AdcHistogramDataListener listener) {
		// check if we have a PLC
		if (ConnectionInfo.getPlcId(projectLink) == null) {
			return -1;
		}

		AdcPlcHistogramData data = mHistogramData.get(sessionId);
		// get number of samples that are available
		int numSamples = (data != null) ? data.getNumPlcSamples() : 2000;

		// Without registered data the count falls back to 2000. A negative stored count returns -1
		// without collecting anything.
		if (numSamples < 0) {
			return -1;
		}

		AdcHistogramDataListener l = mListeners.get(sessionId);

		HistogramCollector collector = new HistogramCollector();
		// mGetStatus is passed in and replaced by the collector's result, so the status carries
		// from one readSamples call to the next, across all sessions. The listener stored at
		// registration takes priority over the argument.
		mGetStatus = collector.collectHistogram(getDispatcher(), projectLink, sessionId, listener.getHistogramDataType(), numSamples, mGetStatus, (l != null) ? l : listener);

		return numSamples;
	}
}
