/*
 * Builds or reads a request carrying a data group id at byte 0, a count at byte 3 and that many
 * eight-byte system IDs from byte 4. The building constructor sizes the packet as 4 + 8 × count.
 * init then writes the group and the count, writes the IDs only when the count is positive, and
 * ends with rewind. The getters read the same offsets, so the length of the ID array returned
 * always follows the count byte.
 */
package unnamed;

public class DataGroupSystemIdsRequest extends Packet {
	
	// ---------------------------------------
	// Constructor
	// ---------------------------------------
	
	
	private DataGroupSystemIdsRequest() {
	}
	
	public DataGroupSystemIdsRequest(byte dataGroupId, byte numSystemIds, long[] systemIds) {
		// Example: two IDs give a size of 4 + 16 = 20.
		super((short) 7, (short) 4, 4 + (8 * numSystemIds));
		init(dataGroupId, numSystemIds, systemIds);
	}
	
	public DataGroupSystemIdsRequest(byte[] aBuffer, int aOffset) {
		super(aBuffer, aOffset);
	}
	
	/**
	 * Get the dataGroupId field from the request
	 * @return The dataGroupId field from the request
	 */
	public byte getDataGroupId() {
		return readByte(0);
	}
	
	/**
	 * Get the numSystemIds field from the request
	 * @return The numSystemIds field from the request
	 */
	public byte getNumSystemIds() {
		return readByte(3);
	}
	
	/**
	 * Get the systemIds field from the request
	 * @return The systemIds field from the request
	 */
	public long[] getSystemIds() {
		return readLongArray(4, getNumSystemIds());
	}
	
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(super.toString());
		buffer.append(", dataGroupId=");
		buffer.append(getDataGroupId());
		buffer.append(", numSystemIds=");
		buffer.append(getNumSystemIds());
		buffer.append(", systemIds=[");
		
		long[] systemIds = getSystemIds();
		// The loop re-reads the count byte on every pass. The output ends with a trailing
		// separator, e.g. [0xa, 0xb, ].
		for (int i = 0; i < getNumSystemIds(); ++i) {
			buffer.append("0x" + Long.toHexString(systemIds[i]) + ", ");
		}
		
		buffer.append("]");
		return buffer.toString();
	}
	
	// ---------------------------------------
	// Private helper methods
	// ---------------------------------------
	
	private void init(byte dataGroupId, byte numSystemIds, long[] systemIds) {
		setDataGroupId(dataGroupId);
		setNumSystemIds(numSystemIds);
		// With a count of zero or less the array is never dereferenced, so null is accepted in
		// that case.
		if (numSystemIds > 0) {
			setSystemIds(systemIds);
		}
		
		rewind();
	}
	
	private void setDataGroupId(byte dataGroupId) {
		writeByte(0, dataGroupId);
	}
	
	private void setNumSystemIds(byte numSystemIds) {
		writeByte(3, numSystemIds);
	}
	
	private void setSystemIds(long[] systemIds) {
		writeLongsCount(4, systemIds, systemIds.length);
	}
}
