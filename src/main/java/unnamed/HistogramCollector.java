/*
 * Reads histogram samples from the PLC in batches and hands each parsed record to a listener. For
 * each batch it starts a HistogramRequestTask on a new thread. It then blocks on waitLock until
 * that task stores a CommResult and calls signalReply. The pending flag lets a reply that arrives
 * before the wait go through. collectHistogram is synchronized, so two collections never share the
 * result field.
 */
package unnamed;

import com.renlalio.common.model.histogram.AdcHistogramDataListener;
import com.renlalio.common.model.histogram.AdcHistogramRecord;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.SystemResult;
import com.renlalio.core.comm.CommDispatcher;

import java.util.Vector;

public class HistogramCollector {
	private SystemResult histogramResult;
	private Object waitLock = new Object();
	private boolean pending = true;
	private AdcHistogramDataListener listener;

	/**
	 * Sets the histogramResult
	 */
	public void setHistogramResult(SystemResult histogramResult) {
		this.histogramResult = histogramResult;
	}

	/**
	 * Reads histogram samples from the PLC in batches and passes them to the listener.
	 *
	 * @return int	the next histogram slot
	 */
	public synchronized int collectHistogram(
			CommDispatcher comm,
			AdcProjectLink lb,
			int chartId,
			int dataType,
			int numItems,
			int histogramSlot,
			AdcHistogramDataListener listener) {
		this.listener = listener;
		int status = 1;
		int maxSampleBytes = 0;
		// The batch limit is 60 samples for type 0 and 50 for type 1. Any other type returns the
		// slot unchanged without calling the listener.
		if (dataType == 0) {
			maxSampleBytes = 60;
		} else if (dataType == 1) {
			maxSampleBytes = 50;
		} else {
			return histogramSlot;
		}
		while (numItems > 0) {
			// Figure out how much to ask for.
			int wantedSamples = numItems;
			if (numItems > maxSampleBytes) {
				wantedSamples = maxSampleBytes;
			}
			// Handle the current request.
			HistogramRequestTask histThread =
					new HistogramRequestTask(comm, lb, histogramSlot, dataType, wantedSamples, this);
			Thread thread = new Thread(histThread);
			thread.start();
			waitForReply();
			status = histogramResult.getCode();
			if (status == 0) {
				Vector adata = (Vector) histogramResult.getData();
				int returnedSamples = ((Integer) adata.get(2)).intValue();
				if (returnedSamples > 0) {
					byte[] resultData = (byte[]) adata.get(3);
					dispatchData(lb, chartId, dataType, returnedSamples, resultData);
					numItems -= returnedSamples;
				}
				// Increment the histogram slot id
				histogramSlot = histogramSlot >= 127 ? 1 : histogramSlot + 1;
				// A batch that returns fewer samples than asked for ends the collection.
				if (returnedSamples < wantedSamples) {
					break;
				}
			} else {
				break;
			}
		}
		// A null record tells the listener that collection is over; it is sent after success and
		// failure alike.
		dispatchData(lb, chartId, dataType, 0, null);
		return histogramSlot;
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
				// Resetting pending here makes the next batch wait for its own reply.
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

	private void dispatchData(AdcProjectLink lb, int chartId, int dataType, int returnedSamples, byte[] resultData) {
		if (listener != null) {
			if (resultData != null) {
				for (int i = 0; i < returnedSamples; i++) {
					AdcHistogramRecord record = HistogramRecordParser.parseRecord(dataType, i, resultData);
					// Every record carries the size of its own batch, not the total.
					record.setNumPlcSamples(returnedSamples);
					listener.handleData(lb, chartId, record);
				}
			} else {
				listener.handleData(lb, chartId, null);
			}
		}
	}
}
