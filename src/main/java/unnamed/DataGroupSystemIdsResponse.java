/*
 * Reads a response to a data-group request: the group id at byte 0, a status at byte 1 and a
 * system-ID count at byte 3. Only these header bytes have getters, and toString prints the three
 * values in that order after the base text.
 */
package unnamed;

public class DataGroupSystemIdsResponse extends Packet {
	
	// ---------------------------------------
	// Constructor
	// ---------------------------------------
	
	
	private DataGroupSystemIdsResponse() {
	}
	
	public DataGroupSystemIdsResponse(byte[] aBuffer, int aOffset) {
		super(aBuffer, aOffset);
	}
	
	/**
	 * Get the data group ID
	 * @return The data group ID field from the packet.
	 */
	public byte getDataGroupId() {
		return readByte(0);
	}
	
	/**
	 * Success or failure status
	 * @return status field from the packet.
	 */
	public byte getStatus() {
		return readByte(1);
	}
	
	/**
	 * Get the numSystemIds field from the packet.
	 * @return The numSystemIds field from the packet.
	 */
	public byte getNumSystemIds() {
		return readByte(3);
	}
	
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(super.toString());
		
		buffer.append(", dataGroupId=");
		buffer.append(getDataGroupId());
		buffer.append(", status=");
		buffer.append(getStatus());
		buffer.append(", numSystemIds=");
		buffer.append(getNumSystemIds());
		
		return buffer.toString();
	}
	
}
