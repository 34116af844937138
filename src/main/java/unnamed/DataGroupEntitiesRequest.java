/*
 * Builds or reads a request for the entities of a data group, where each entity takes three
 * consecutive eight-byte system IDs. The group id sits at byte 0, the entity count at byte 3 and
 * the IDs from byte 4. Both the packet size and every read therefore scale by three times the
 * count.
 */
package unnamed;

public class DataGroupEntitiesRequest extends Packet {
	
	// ---------------------------------------
	// Constructor
	// ---------------------------------------
	
	
	private DataGroupEntitiesRequest() {
	}
	
	public DataGroupEntitiesRequest(byte dataGroupId, byte numEntities, long[] systemIds) {
		// three system IDs per entity
		super((short) 7, (short) 20, 4 + (numEntities * 8 * 3));
		init(dataGroupId, numEntities, systemIds);
	}
	
	public DataGroupEntitiesRequest(byte[] aBuffer, int aOffset) {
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
	 * Get the numEntities field from the request
	 * @return The numEntities field from the request
	 */
	public byte getNumEntities() {
		return readByte(3);
	}
	
	/**
	 * Get the systemIds field from the request
	 * @return The systemIds field from the request
	 */
	public long[] getSystemIds() {
		// Two entities give six longs, read from offsets 4 to 51.
		return readLongArray(4, getNumEntities() * 3);
	}
	
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(super.toString());
		
		buffer.append(", dataGroupId=");
		buffer.append(getDataGroupId());
		buffer.append(", numEntities=");
		buffer.append(getNumEntities());
		buffer.append(", systemIds=[");
		
		long[] systemIds = getSystemIds();
		// The IDs are printed as one flat list, without grouping them per entity.
		for (int i = 0; i < getNumEntities() * 3; ++i) {
			buffer.append("0x" + Long.toHexString(systemIds[i]) + ", ");
		}
		
		buffer.append("]");
		return buffer.toString();
	}
	
	// ---------------------------------------
	// Private helper methods
	// ---------------------------------------
	
	private void init(byte dataGroupId, byte numEntities, long[] systemIds) {
		setDataGroupId(dataGroupId);
		setNumEntities(numEntities);
		// With no entities the array is never read, so null is accepted in that case.
		if (numEntities > 0) {
			setSystemIds(systemIds);
		}
		
		rewind();
	}
	
	private void setDataGroupId(byte dataGroupId) {
		writeByte(0, dataGroupId);
	}
	
	private void setNumEntities(byte numSystemIds) {
		writeByte(3, numSystemIds);
	}
	
	private void setSystemIds(long[] systemIds) {
		// The number of longs written is systemIds.length. It has to be three times numEntities to
		// exactly fill the space the constructor sized.
		writeLongsCount(4, systemIds, systemIds.length);
	}
}
