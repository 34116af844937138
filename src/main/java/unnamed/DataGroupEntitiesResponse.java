/*
 * Reads the header of a data-group entities response: the group id at byte 0, a status at byte 1
 * and the entity count at byte 3. toString prints them in that order, and bytes after the header
 * have no getter here.
 */
package unnamed;

public class DataGroupEntitiesResponse extends Packet {
	
	// ---------------------------------------
	// Constructor
	// ---------------------------------------
	
	
	private DataGroupEntitiesResponse() {
	}
	
	public DataGroupEntitiesResponse(byte[] aBuffer, int aOffset) {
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
	
	public byte getNumEntities() {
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
		buffer.append(", numEntities=");
		buffer.append(getNumEntities());
		
		return buffer.toString();
	}
	
}
