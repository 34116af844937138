/*
 * Builds or parses a write of one value for a system id, with a long id at offset 0 and the value
 * from offset 24. Three building constructors choose the width of the value: one byte (length 25),
 * a 4-byte int (length 28) or a byte array (length 24 + offset). When reading, the value is every
 * byte past offset 24, sized from getPayloadLength.
 */
package unnamed;

public class SystemValueWriteMessage extends Packet {
	private SystemValueWriteMessage() {}
	public SystemValueWriteMessage(long systemId, byte value) {
		super((short) 7, (short) 6, 25);
		initFieldsByte(systemId, value);
	}
	public SystemValueWriteMessage(long systemId, int value) {
		super((short) 7, (short) 6, 28);
		initFieldsInt(systemId, value);
	}
	public SystemValueWriteMessage(long systemId, byte[] value, int offset) {
		// offset is a byte count, not a position: offset 10 copies 10 bytes into 24..33 and gives
		// length 34.
		super((short) 7, (short) 6, 24 + offset);
		initFieldsBytes(systemId, value, offset);
	}
	public SystemValueWriteMessage(byte[] s, int off) {
		super(s, off);
	}
	public long getSystemId() { return readLong(0); }
	public byte[] getValue() {
		return getValueBytes();
	}
	public byte[] getValueBytes() {
		// A payload of 28 bytes returns 4 value bytes, the int written by the int constructor.
		return copyPayload(24, getPayloadLength() - 24);
	}
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		// Long.toHexString treats the id as unsigned, so negative ids print as 16 hex digits
		// instead of with a minus sign.
		sb.append(", systemId="); sb.append("0x" + Long.toHexString(getSystemId()));
		sb.append(", value=["); sb.append(HexFormat.format(getValue(), " ", 16)); sb.append("]");
		return sb.toString();
	}
	// SETTERS
	private void initFieldsByte(long systemId, byte value) {
		setSystemId(systemId);
		setValueByte(value);
		rewind();
	}
	private void initFieldsInt(long systemId, int value) {
		setSystemId(systemId);
		setValueInt(value);
		rewind();
	}
	private void initFieldsBytes(long systemId, byte[] value, int offset) {
		setSystemId(systemId);
		setValueBytes(value, offset);
		rewind();
	}	
	private void setSystemId(long systemId) { writeLong(0, systemId); }
	private void setValueByte(byte value) { writeByte(24, value); }
	private void setValueInt(int value) { writeInt(24, value); }
	private void setValueBytes(byte[] value, int offset) { writeBytesCount(24, value, offset); }
}
