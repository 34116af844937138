/*
 * Builds or parses a write of one value to a set of system ids, held as three longs at offsets 0,
 * 8 and 16, with the value from offset 24. The byte, int and byte-array constructors give lengths
 * 25, 28 and 24 + offset; the last copies offset bytes of value. Reading always takes exactly
 * three ids and treats every byte past offset 24 as the value.
 */
package unnamed;

public class SystemIdsWriteMessage extends Packet {
	private SystemIdsWriteMessage() {}
	public SystemIdsWriteMessage(long[] systemIds, byte value) {
		super((short) 7, (short) 22, 25);
		initFieldsByte(systemIds, value);
	}
	public SystemIdsWriteMessage(long[] systemIds, int value) {
		super((short) 7, (short) 22, 28);
		initFieldsInt(systemIds, value);
	}
	public SystemIdsWriteMessage(long[] systemIds, byte[] value, int offset) {
		super((short) 7, (short) 22, 24 + offset);
		initFieldsBytes(systemIds, value, offset);
	}
	public SystemIdsWriteMessage(byte[] s, int off) {
		super(s, off);
	}
	public long[] getSystemIds() {
		// Always reads three ids, however many the sender wrote.
		return readLongArray(0, 3);
	}
	public byte[] getValue() {
		return getValueBytes();
	}
	public byte[] getValueBytes() {
		return copyPayload(24, getPayloadLength() - 24);
	}
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append(", systemIds=[");
		long[] systemIds = getSystemIds();
		// The fixed bound of 3 depends on getSystemIds always returning three elements.
		for(int i = 0; i < 3; i++) {
			sb.append("0x" + Long.toHexString(systemIds[i]) + ", ");
		}
		sb.append("]");
		sb.append(", value=["); sb.append(HexFormat.format(getValue(), " ", 16)); sb.append("]");
		return sb.toString();
	}
	// SETTERS
	private void initFieldsByte(long[] systemIds, byte value) {
		setSystemIds(systemIds);
		setValueByte(value);
		rewind();
	}
	private void initFieldsInt(long[] systemIds, int value) {
		setSystemIds(systemIds);
		setValueInt(value);
		rewind();
	}
	private void initFieldsBytes(long[] systemIds, byte[] value, int offset) {
		setSystemIds(systemIds);
		setValueBytes(value, offset);
		rewind();
	}	
	/**
	 * Every element is written from offset 0, so only three ids fit before the value at offset 24.
	 */
	private void setSystemIds(long[] systemIds) { writeLongsCount(0, systemIds, systemIds.length); }
	private void setValueByte(byte value) { writeByte(24, value); }
	private void setValueInt(int value) { writeInt(24, value); }
	private void setValueBytes(byte[] value, int offset) { writeBytesCount(24, value, offset); }
}
