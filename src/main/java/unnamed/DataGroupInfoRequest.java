/*
 * Builds or reads a packet with command 0x0007 and sub-command 0x0003 whose only field,
 * dataGroupId, is the byte at offset 0. The constructor writes that byte first and calls rewind
 * after it, and the getter reads the same byte back.
 */
package unnamed;

public class DataGroupInfoRequest extends Packet {

	private DataGroupInfoRequest() {
	}

	public DataGroupInfoRequest(byte dataGroupId) {
		// The argument 4 spans offsets 0 through 3, although only byte 0 is written.
		super((short) 0x0007, (short) 0x0003, 4);
		initialize(dataGroupId);
	}

	public DataGroupInfoRequest(byte[] packet, int packetOffset) {
		super(packet, packetOffset);
	}

	// (byte) dataGroupId
	public byte getDataGroupId() {
		return readByte(0);
	}

	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append(super.toString());
		result.append(", dataGroupId=");
		result.append(getDataGroupId());
		return result.toString();
	}

	private void initialize(byte dataGroupId) {
		writeDataGroupId(dataGroupId);
		rewind();
	}

	// (byte) dataGroupId
	private void writeDataGroupId(byte dataGroupId) {
		writeByte(0, dataGroupId);
	}

}
