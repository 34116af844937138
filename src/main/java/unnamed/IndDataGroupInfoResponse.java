/*
 * Reads the response to the IND data-group info request. The single bytes at offsets 0, 1 and 3
 * give dataGroupId, status and numSystemIds, and the rest of the payload after offset 4 is
 * returned unparsed as systemIdData.
 */
package unnamed;

public class IndDataGroupInfoResponse extends Packet {

	private IndDataGroupInfoResponse() {
	}

	public IndDataGroupInfoResponse(byte[] packet, int packetOffset) {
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
		// The size comes from the payload length, not the numSystemIds byte. For example, a
		// 36-byte payload yields 32 bytes, and a payload of 4 bytes or fewer yields an empty
		// array.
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
