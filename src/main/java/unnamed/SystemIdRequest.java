/*
 * Builds or reads a request naming one eight-byte system ID stored at offset 4. This class writes
 * nothing to offsets 0 to 3.
 */
package unnamed;

public class SystemIdRequest extends Packet {
	
	// ---------------------------------------
	// Constructor
	// ---------------------------------------
	
	
	private SystemIdRequest() {
	}
	
	public SystemIdRequest(long systemId) {
		// 8 bytes of data plus 4 bytes of reserved space
		super((short) 7, (short) 34, 12);
		init(systemId);
	}
	
	public SystemIdRequest(byte[] aBuffer, int aOffset) {
		super(aBuffer, aOffset);
	}
	
	/**
	 * Get the systemId field from the SystemIdRequest
	 * @return The systemId field from the SystemIdRequest
	 */
	public long getSystemId() {
		// Reads the same offset that setSystemId writes, so a built request returns its own ID.
		return readLong(4);
	}
	
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(super.toString());
		buffer.append(", systemId=");
		// The ID is shown in hex, so 255 prints as 0xff.
		buffer.append("0x" + Long.toHexString(getSystemId()));
		return buffer.toString();
	}
	
	// ---------------------------------------
	// Private helper methods
	// ---------------------------------------
	
	private void init(long systemId) {
		setSystemId(systemId);
		rewind();
	}
	
	private void setSystemId(long systemId) {
		writeLong(4, systemId);
	}
}
