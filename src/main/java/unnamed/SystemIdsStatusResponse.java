/*
 * Parses a status reply for three system ids: longs at offsets 0, 8 and 16 and a status byte at
 * 25. toString lists all three ids in hex, each followed by a comma.
 */
package unnamed;

public class SystemIdsStatusResponse extends Packet {
	private SystemIdsStatusResponse() {}
	public SystemIdsStatusResponse(byte[] s, int off) {
		super(s, off);
	}
	public long[] getSystemIds() {
		return readLongArray(0, 3);
	}
	public byte getStatusCode() { return readByte(25); }

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append(", systemIds=[");
		long[] systemIds = getSystemIds();
		for(int i = 0; i < 3; i++) {
			sb.append("0x" + Long.toHexString(systemIds[i]) + ", ");
		}
		sb.append("]");
		sb.append(", status="); sb.append(getStatusCode());
		return sb.toString();
	}
}
