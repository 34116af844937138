/*
 * Reads or clears a remote CPU's error log with blocking calls. Each public call starts a request
 * on a new thread, then waits in waitForReply on a private lock until the request calls setResult
 * and notifyReply. Both public calls are synchronized, so two reads or clears on one reader never
 * overlap on the shared result and replyPending fields. A read reply holds a record count and a
 * byte array of 52-byte records, which are turned into AdcCpuErrorData objects.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcCpuErrorData;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.SystemResult;

import java.util.Vector;

/**
 * Returns the error log from the remote CPU.
 *
 */
public class CpuErrorLogReader {

	/**
	 * The result from the communication thread.
	 */
	private SystemResult result = null;
	
	/**
	 * Object used for syncronization.
	 */
	private Object lock = new Object();

	/**
	 * True if we are expecting a reply.
	 */
	private boolean replyPending = true;
	
	/**
	 * Constructor.
	 */
	public CpuErrorLogReader() {
	}

	/**
	 * Sets the result.
	 * @param result
	 */
	public void setResult(
		SystemResult result) {
		this.result = result;
	}
	
	/**
	 * Reads the error log from the remote CPU.
	 */
	public synchronized Vector<AdcCpuErrorData> readErrors(
		AdcProjectLink controller, int pageIndex) {

		// Blocks until reply returns.
		Vector<AdcCpuErrorData> errors = new Vector<AdcCpuErrorData>();
		CpuErrorRequest ev = new  CpuErrorRequest(controller, pageIndex, this);
		(new Thread(ev)).start();
		waitForReply();
		// A nonzero code is treated as failure, and the empty vector is returned.
		if (result.getCode() == 0)
			errors = parseErrors((Vector) result.getData());
		return errors;
	}

	/**
	 * Clears the error log from the remote CPU. Blocking call.
	 * @return	0 on success.
	 */
	public synchronized int clearErrors(AdcProjectLink link, int index) {
		ClearErrorLogTask task = new ClearErrorLogTask(link, index, this);
		(new Thread(task)).start();
		waitForReply();
		return result.getCode();
	}
	
	/**
	 * Waits for reply
	 */
	private void waitForReply() {
		synchronized(lock) {
			try {

				// The flag covers a reply that arrives before this wait begins. notifyReply has
				// already cleared it, so the thread skips the wait instead of blocking forever.
				// The finally clause sets it again for the next request.
				if (replyPending) {
					lock.wait();
				}

			} catch (Exception ex) {
				// An interrupted wait is only logged, and the caller then reads whatever result is
				// currently stored.
				LegacyLogger.log(ex);
			} finally {
				// Reset the default for the next call to this method.
				replyPending = true;
			}
		}
	}

	/**
	 * Called to unlock the wait monitor.
	 */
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

	/**
	 * Parses the error list into a vector of AdcCpuErrorData objects.
	 * @param list 	A Vector with an Integer and a byte array, in that 
	 * order.
	 * @return	A Vector of AdcCpuErrorData objects.
	 */
	private Vector<AdcCpuErrorData> parseErrors(Vector<?> list) {
		
		Vector<AdcCpuErrorData> returnList = new Vector<AdcCpuErrorData>();

		if (list == null)
			return returnList;

		// Element 0 holds the record count and element 1 holds the raw bytes.
		int size = ((Integer)list.get(0)).intValue();
		if (size <= 0)
			return returnList;

		byte[] bytes = (byte[]) list.get(1);

		final int RECORD_LEN = 52;

		// Record n starts at byte n * 52, so record 2 starts at byte 104.
		for (int index = 0; index < size; ++index) {

			AdcCpuErrorData error = 
				parseError(bytes, index * RECORD_LEN);

			if (error != null)
				returnList.add(error);
		}

		return returnList;
	}

	/**
	 * Parses out an error record from a point within an array of bytes.
	 * @param data
	 * @param index
	 * @return	The record, or null if it is short or empty.
	 */
	private AdcCpuErrorData parseError(byte[] data, int index) {

		final int RECORD_LEN = 52;

		// A record that runs past the end of the array is dropped. For example, with a 100-byte
		// array, record 1 starts at 52 and needs 104 bytes, so it gives null.
		if (data.length < (index + RECORD_LEN)) 
			return null;

		// Skip the two leading bytes of the record.
		index += 2;

		// Get the entry id.
		if (! hasData(data, index + 0, 7))
			return null;
		// After the two-byte skip, the entry id is bytes 0..6, the time stamp 8..15 and the
		// description 17..49, so the last byte read is record byte 51. All three use the platform
		// default charset.
		String entryID = new String(
			data, index + 0, 7);

		// Get the time stamp.
		String timeStamp = new String(
			data, index + 8, 8);

		// Get the description.
		String description = new String(
			data, index + 17, 33);

		return new AdcCpuErrorData(
				description, entryID, timeStamp);
	}

	/**
	 * Returns true if there is data at the tested location.
	 * @param data
	 * @param index
	 * @param length
	 * @return
	 */
	private boolean hasData(byte[] data, int index, int length) {

		if (data != null) {
			int rslt = 0;
			// A field counts as present if any of its bytes is nonzero.
			for (int i = index; i < (index + length); i++) {
				rslt = data[i];
				if (rslt != 0)
					return true;
			}
		}

		return false;
	}
}
