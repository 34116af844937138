/*
 * Parses a reply with a status byte at 0, a count byte at 3 and that many one-byte offsets from 4.
 * toString prints each offset as a signed decimal and re-reads the count on every loop pass.
 */
package unnamed;

public class SystemOffsetsResponse extends Packet {
	private SystemOffsetsResponse() {}
	public SystemOffsetsResponse(byte[] s, int off) {
		super(s, off);
	}
	public byte getStatusCode() { return readByte(0); }
	public byte getNumSystemIds() { return readByte(3); }
	public byte[] getOffsets() {
		return copyPayload(4, getNumSystemIds());
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append(", status="); sb.append(getStatusCode());
		sb.append(", numSystemIds="); sb.append(getNumSystemIds());
		sb.append(", offsets=[");
		byte[] offsets = getOffsets();
		for(int i = 0; i < getNumSystemIds(); i++) {
			sb.append(offsets[i] + ", ");
		}
		sb.append("]");
		return sb.toString();
	}
}
