/*
 * Reads a clean-base-config response from a received buffer, and its one field, groupNumber, is
 * the signed byte at offset 0. With the no-argument constructor private, instances come only from
 * existing bytes.
 */
package unnamed;

public class CleanBaseConfigResponse extends Packet {

	private CleanBaseConfigResponse() {
	}

	public CleanBaseConfigResponse(byte[] packet, int packetOffset) {
		super(packet, packetOffset);
	}

// (byte) groupNumber

	public byte getGroupNumber() {
		return readByte(0); 
	}

	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append(super.toString());
		result.append(", groupNumber=");
		result.append(getGroupNumber());
		result.append(", baseNumber=");
		return result.toString();
	}

}
