/*
 * Sends one histogram save request on a new thread and blocks until signalReply is called, then
 * returns the stored status. The pending flag lets a reply that comes before the wait go through.
 * The flag is reset afterwards, so the next save waits again.
 */
package unnamed;

import com.renlalio.common.model.histogram.AdcPlcHistogramData;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.SystemResult;
import com.renlalio.core.comm.CommDispatcher;

public class HistogramSaver {
	private SystemResult histogramResult;
	private Object waitLock = new Object();
	private boolean pending = true;

	/**
	 * Sets the histogramResult
	 */
	public void setHistogramResult(SystemResult histogramResult) {
		this.histogramResult = histogramResult;
	}

	/**
	 * Runs a histogram save request and waits for its reply.
	 *
	 * @return int	status
	 */
	public synchronized int saveHistogram(
			CommDispatcher comm,
			AdcProjectLink lb,
			AdcPlcHistogramData histogramData) {
		HistogramSaveTask histThread = new HistogramSaveTask(comm, lb, histogramData, this);
		Thread thread = new Thread(histThread);
		thread.start();
		waitForReply();
		// Reads the status stored through setHistogramResult before the signal.
		return histogramResult.getCode();
	}

	private void waitForReply() {
		synchronized (waitLock) {
			try {
				while (pending) {
					waitLock.wait();
				}
			} catch (Exception err) {
				LegacyLogger.log(err);
			} finally {
				pending = true;
			}
		}
	}

	public void signalReply() {
		synchronized (waitLock) {
			try {
				pending = false;
				waitLock.notifyAll();
			} catch (Exception err) {
				LegacyLogger.log(err);
			}
		}
	}
}
