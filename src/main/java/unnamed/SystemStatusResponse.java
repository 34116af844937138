/*
 * Parses a status reply for one system id, with the long id at offset 0 and a status byte at 25;
 * the bytes between them are not read.
 */
package unnamed;

public class SystemStatusResponse extends Packet {
	private SystemStatusResponse() {}
	public SystemStatusResponse(byte[] s, int off) {
		super(s, off);
	}
	public long getSystemId() { return readLong(0); }
	public byte getStatusCode() { return readByte(25); }

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append(", systemId="); sb.append("0x" + Long.toHexString(getSystemId()));
		sb.append(", status="); sb.append(getStatusCode());
		return sb.toString();
	}
}
