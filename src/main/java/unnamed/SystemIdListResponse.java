/*
 * Reads a response that holds a status at byte 1, a system-ID count at byte 3 and raw system-ID
 * data from byte 4 to the end of the payload. Nothing is written here.
 */
package unnamed;

public class SystemIdListResponse extends Packet {

	private SystemIdListResponse() {
	}
	
	public SystemIdListResponse(byte[] aBuffer, int aOffset) {
		super(aBuffer, aOffset);
	}
	
	/**
	 * Get the status field from the SystemIdListResponse.
	 * @return The status field from the SystemIdListResponse
	 */
	public byte getStatus() {
		return readByte(1);
	}
	
	/**
	 * Get the numSystemIds field from the SystemIdListResponse
	 * @return The numSystemIds field from the SystemIdListResponse
	 */
	public byte getNumSystemIds() {
		return readByte(3);
	}
	
	/**
	 * Get the systemIdData field from the SystemIdListResponse
	 * @return The systemIdData field from the SystemIdListResponse
	 */
	public byte[] getSystemIdData() {
		int offset = 4;
		// The data is whatever follows the four-byte header. For example, a payload length of 36
		// gives 32 bytes, which is four longs' worth.
		int len = getPayloadLength() - offset;
		return copyPayload(offset, len);
	}
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(super.toString());
		buffer.append(", status=");
		buffer.append(getStatus());
		buffer.append(", numSystemIds=");
		buffer.append(getNumSystemIds());
		buffer.append(", systemIdData=[");
		// The data is printed raw through HexFormat rather than split into individual IDs.
		buffer.append(HexFormat.format(getSystemIdData(), " ", 16));
		buffer.append("]");
		return buffer.toString();
	}
}
