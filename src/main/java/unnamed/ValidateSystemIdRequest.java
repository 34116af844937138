/*
 * Builds or reads a packet with command 0x0007 and sub-command 0x0045 whose one field is a 64-bit
 * systemId at offset 4. The constructor writes the field and then calls rewind, and the getter
 * reads the same offset.
 */
package unnamed;

public class ValidateSystemIdRequest extends Packet {

	private ValidateSystemIdRequest() {
	}

	public ValidateSystemIdRequest(long systemId) {
		// 12 matches the field layout: the 8-byte long that starts at offset 4 ends at 12.
		super((short) 0x0007, (short) 0x0045, 12);
		initialize(systemId);
	}

	public ValidateSystemIdRequest(byte[] packet, int packetOffset) {
		super(packet, packetOffset);
	}

	// (long) systemId
	public long getSystemId() {
		return readLong(4);
	}

	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append(super.toString());
		result.append(", systemId=");
		result.append("0x" + Long.toHexString(getSystemId()));
		return result.toString();
	}

	private void initialize(long systemId) {
		writeSystemId(systemId);
		rewind();
	}

	// (long) systemId
	private void writeSystemId(long systemId) {
		writeLong(4, systemId);
	}

}
