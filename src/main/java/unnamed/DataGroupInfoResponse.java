/*
 * Reads a data-group info response. dataGroupId, status and numSystemIds are single bytes at
 * offsets 0, 1 and 3, and everything from offset 4 to the end of the payload is returned as raw
 * systemIdData.
 */
package unnamed;

public class DataGroupInfoResponse extends Packet {

	private DataGroupInfoResponse() {
	}

	public DataGroupInfoResponse(byte[] packet, int packetOffset) {
		super(packet, packetOffset);
	}

// (byte) dataGroupId

	public byte getDataGroupId() {
		return readByte(0); 
	}

// (byte) status

	public byte getStatus() {
		return readByte(1); 
	}

// (byte) numSystemIds

	public byte getNumSystemIds() {
		return readByte(3); 
	}

// (byte) array systemIdData

	public byte[] getSystemIdData() {
		// The length comes from the payload size, not from numSystemIds. A 20-byte payload gives
		// 16 bytes of data, and a payload of 4 bytes or fewer gives an empty array rather than a
		// failed copy.
		int length = this.getPayloadLength() - 4;
		return (length > 0) ? copyPayload(4, length) : new byte[0];
	}

	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append(super.toString());
		result.append(", dataGroupId=");
		result.append(getDataGroupId());
		result.append(", status=");
		result.append(getStatus());
		result.append(", numSystemIds=");
		result.append(getNumSystemIds());
		if (getNumSystemIds() > 0) {
			result.append(", systemIdData=[");
			result.append(HexFormat.format(getSystemIdData(), " ", 16));
			result.append("]");
		}
		return result.toString();
	}

}
