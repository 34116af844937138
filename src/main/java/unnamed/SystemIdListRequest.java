/*
 * Builds or reads a request that carries a count at byte 3 and that many eight-byte system IDs
 * from byte 4. The building constructor sizes the packet as 4 + 8 × count and then fills it. The
 * reading constructor wraps an existing buffer, and both paths use the same getters.
 */
package unnamed;

public class SystemIdListRequest extends Packet {
	
	// ---------------------------------------
	// Constructor
	// ---------------------------------------
	
	
	private SystemIdListRequest() {
	}
	
	public SystemIdListRequest(byte numSystemIds, long[] systemIds) {
		// Size example: numSystemIds 3 gives 4 + 24 = 28.
		super((short) 7, (short) 2, 4 + (8 * numSystemIds));
		fill(numSystemIds, systemIds);
	}
	
	public SystemIdListRequest(byte[] aBuffer, int aOffset) {
		super(aBuffer, aOffset);
	}
	
	/**
	 * Get the numSystemIds field from the SystemIdListRequest
	 * @return The numSystemIds field from the SystemIdListRequest
	 */
	public byte getNumSystemIds() {
		return readByte(3);
	}
	
	/**
	 * Get the systemIds field from the SystemIdListRequest
	 * @return The systemIds field from the SystemIdListRequest
	 */
	public long[] getSystemIds() {
		// The number of longs read comes from the count byte, not from the size of the buffer.
		return readLongArray(4, getNumSystemIds());
	}
	
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(super.toString());
		buffer.append(", numSystemIds=");
		buffer.append(getNumSystemIds());
		buffer.append(", systemIds=[");
		
		long[] systemIds = getSystemIds();
		for (int i = 0; i < getNumSystemIds(); ++i) {
			// Each ID is printed in hex followed by ", ", so the list ends with a trailing
			// separator, e.g. [0x1, 0x2, ].
			buffer.append("0x" + Long.toHexString(systemIds[i]) + ", ");
		}
		
		buffer.append("]");
		return buffer.toString();
	}
	
	// ---------------------------------------
	// Private helper methods
	// ---------------------------------------
	
	private void fill(byte numSystemIds, long[] systemIds) {
		setNumSystemIds(numSystemIds);
		// With a count of zero or less the array is never touched, so null can be passed in that
		// case.
		if (numSystemIds > 0) {
			setSystemIds(systemIds);
		}
		
		rewind();
	}
	
	private void setNumSystemIds(byte numSystemIds) {
		writeByte(3, numSystemIds);
	}
	
	private void setSystemIds(long[] systemIds) {
		// The number of longs written comes from systemIds.length, not from the count byte.
		writeLongsCount(4, systemIds, systemIds.length);
	}
}
