/*
 * Builds or reads a system-ID value made of an eight-byte ID at offset 4, an active flag at 12 and
 * a value area from 13. One building constructor writes the value bytes themselves. The other
 * writes only a four-byte length into the value area. The third constructor wraps a received
 * buffer, and all three share the same read offsets.
 */
package unnamed;

/**
 * Value of a System ID.
 *  systemId					The system ID.
 *  activeFlag					Active flag of the value.
 *  value[valueLength]			Actual Value
 */
public class SystemIdValue extends Packet {

	
	// ---------------------------------------
	// Constructor
	// ---------------------------------------
	
	private SystemIdValue() {
	}
	
	public SystemIdValue(long systemId, byte activeFlag, int valueLength) {
		// 13 bytes of data 
		super((short) 7, (short) 32, 17);
		initWithCount(systemId, activeFlag, valueLength);
	}

	
	public SystemIdValue(long systemId, byte activeFlag, byte[] value, int valueLength) {
		// 13 bytes of data plus variable length of value array
		super((short) 7, (short) 32, 13 + valueLength); 
		initWithValue(systemId, activeFlag, value, valueLength);
	}


	public SystemIdValue(byte[] aBuffer, int aOffset) {
		super(aBuffer, aOffset);
	}
	
	/**
	 * Get the systemId field from the SystemIdValue
	 * @return The systemId field from the SystemIdValue
	 */
	public long getSystemId() {
		return readLong(4);
	}

	/**
	 * Get the activeFlag field from the SystemIdValue
	 * @return The activeFlag field from the SystemIdValue
	 */
	public byte getActiveFlag() {
		return readByte(12);
	}

	/**
	 * Get the value field from the SystemIdValue
	 * @return The value field from the SystemIdValue
	 */
	public byte[] getValue() {
		// Returns the same bytes as getValueBytes.
		return getValueBytes();
	}

	public byte[] getValueBytes() {
		// Takes everything after offset 13: a payload length of 18 yields 5 bytes. In a packet
		// built by initWithCount, the value area holds the four bytes of the written length, so
		// those bytes are what this returns.
		return copyPayload(13, getPayloadLength() - 13);
	}
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(super.toString());
		buffer.append(", systemId=");
		buffer.append("0x" + Long.toHexString(getSystemId()));
		buffer.append(", activeFlag=");
		buffer.append(getActiveFlag());
		buffer.append(", value=[");
		buffer.append(HexFormat.format(getValue(), " ", 16));
		buffer.append("]");
		return buffer.toString();
	}
	
	// ---------------------------------------
	// Private helper methods
	// ---------------------------------------

	private void initWithCount(long systemId, byte activeFlag, int valueLength) {
		// 13 bytes of data 
		setSystemId(systemId);
		setActiveFlag(activeFlag);
		// only the length is written in place of the value
		setValueLength(valueLength);
	
		rewind();
	}

	private void initWithValue(long systemId, byte activeFlag, byte[] value, int valueLength) {
		// 13 bytes of data plus variable length of value array
		setSystemId(systemId);
		setActiveFlag(activeFlag);
		// valueLength does two jobs: the constructor uses it to size the packet, and here it sets
		// the count written at offset 13.
		setValue(value, valueLength);

		rewind();
	}

	private void setSystemId(long systemId) {
		writeLong(4, systemId);
	}
	
	private void setActiveFlag(byte activeFlag) {
		writeByte(12, activeFlag);
	}
	
	private void setValueLength(int valueLength) {
		writeInt(13, valueLength);
	}
	
	private void setValue(byte[] value, int valueLength) {
		writeBytesCount(13,value, valueLength);
	}


	
}
