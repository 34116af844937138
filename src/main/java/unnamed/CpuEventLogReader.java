/*
 * Reads one page of a remote CPU's event log with a blocking call. readEvents starts a
 * CpuEventRequest on a new thread and waits on a private lock until the request stores a result
 * with setResult and calls notifyReply. The reply is a record count plus a byte array, cut into
 * 52-byte records that each become an AdcCpuEventData.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcCpuEventData;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.SystemResult;

import java.util.Vector;

public class CpuEventLogReader {

	private SystemResult result = null;
	private Object lock = new Object();
	private boolean replyPending = true;
	
	public CpuEventLogReader() {
	}

	public void setResult(
		final SystemResult result) {
		this.result = result;
	}
	
	public synchronized Vector<AdcCpuEventData> readEvents(
		AdcProjectLink controller, int pageIndex) {

		Vector<AdcCpuEventData> events = new Vector<AdcCpuEventData>();
		CpuEventRequest ev = new  CpuEventRequest(controller, pageIndex, this);
		(new Thread(ev)).start();		
		waitForReply();
		if (result.getCode() == 0)
			events = parseEvents((Vector) result.getData());
		return events;
	}

	private void waitForReply() {
		synchronized(lock) {
			try {

				// If notifyReply has already run, the flag is false and no wait happens. The
				// finally clause sets it back to true for the next request.
				if (replyPending) {
					lock.wait();
				}

			} catch (Exception ex) {
				LegacyLogger.log(ex);
			} finally {
				// Reset the default for the next call to this method.
				replyPending = true;
			}
		}
	}

	public void notifyReply() {
		synchronized(lock) {
			try {

				replyPending = false;
				lock.notifyAll();

			} catch (Exception ex) {
				LegacyLogger.log(ex);
			}
		}
	}

	private Vector<AdcCpuEventData> parseEvents(Vector<?> list) {

		Vector<AdcCpuEventData> returnList = new Vector<AdcCpuEventData>();
		AdcCpuEventData event = null;

		if (list == null)
			return returnList;

		int size = ((Integer)list.get(0)).intValue();
		if (size <= 0)
			return returnList;

		byte[] bytes = (byte[]) list.get(1);

		final int RECORD_LEN = 52;

		for (int index = 0; index < size; ++index) {

			event = 
				parseEvent(bytes, index * RECORD_LEN);

			if (event != null)
				returnList.add(event);
		}

		return returnList;
	}

	private AdcCpuEventData parseEvent(byte[] data, int index) {

		AdcCpuEventData event = null;
		final int RECORD_LEN = 52;
		String entryID;
		String timeStamp;
		String description;

		// A record that would run past the end of the array gives null, and parseEvents skips it.
		if (data.length < (index + RECORD_LEN)) 
			return event;

		/* Skip the two leading bytes of the record. */
		index += 2;

		// entry id
		if (! hasData(data, index + 0, 7))
			return null;
		entryID = new String(
			data, index + 0, 7);

		// time stamp 
		timeStamp = new String(
			data, index + 8, 5);

		// description 
		description = new String(
			data, index + 14, 36);

		event = new AdcCpuEventData(entryID, timeStamp, description);

		return event;
	}

	private boolean hasData(final byte[] data, final int index, final int length) {

		if (data != null) {
			int rslt = 0;
			for (int i = index; i < (index + length); i++) {
				rslt = data[i];
				// Only positive bytes count, so a field of zero or negative (high-bit) bytes is
				// treated as empty and its record is dropped.
				if (rslt > 0)
					return true;
			}
		}

		return false;
	}
}
