/*
 * Builds or parses a list of system ids: a count byte at offset 3 followed by that many longs from
 * offset 4. The length is 4 plus 8 per id, so three ids give 28.
 */
package unnamed;

public class SystemIdListMessage extends Packet {
	private SystemIdListMessage() {}
	public SystemIdListMessage(byte numSystemIds, long[] systemIds) {
		// numSystemIds sizes the packet, while systemIds.length decides how many longs are
		// written.
		super((short) 7, (short) 7, 4+8*numSystemIds);
		initFields(numSystemIds, systemIds);
	}
	public SystemIdListMessage(byte[] s, int off) {
		super(s, off);
	}
	/**
	 * The count is a signed byte, so values above 127 read as negative.
	 */
	public byte getNumSystemIds() { return readByte(3); }
	public long[] getSystemIds() {
		// Reads as many longs as the count byte at offset 3 says.
		return readLongArray(4, getNumSystemIds());
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append(", numSystemIds="); sb.append(getNumSystemIds());
		sb.append(", systemIds=[");
		long[] systemIds = getSystemIds();
		for(int i = 0; i < getNumSystemIds(); i++) {
			sb.append("0x" + Long.toHexString(systemIds[i]) + ", ");
		}
		sb.append("]");
		return sb.toString();
	}
	// SETTERS
	private void initFields(byte numSystemIds, long[] systemIds) {
		setNumSystemIds(numSystemIds);
		setSystemIds(systemIds);
		rewind();
	}
	private void setNumSystemIds(byte numSystemIds) {
		writeByte(3, numSystemIds);
	}
	private void setSystemIds(long[] systemIds) { writeLongsCount(4, systemIds, systemIds.length); }
}
