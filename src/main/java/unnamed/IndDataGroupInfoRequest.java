/*
 * Builds or reads a packet with command 0x0007 and sub-command 0x0013, which describeCommand names
 * GET_IND_DATA_GROUP_INFO. Its only field, dataGroupId, is written to and read from offset 0, and
 * rewind runs after the write.
 */
package unnamed;

public class IndDataGroupInfoRequest extends Packet {

	private IndDataGroupInfoRequest() {
	}

	public IndDataGroupInfoRequest(byte dataGroupId) {
		// The argument 4 spans offsets 0 through 3, although only byte 0 is written.
		super((short) 0x0007, (short) 0x0013, 4);
		initialize(dataGroupId);
	}

	public IndDataGroupInfoRequest(byte[] packet, int packetOffset) {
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
