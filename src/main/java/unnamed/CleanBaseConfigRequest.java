/*
 * Reads a clean-base-config request from a received buffer, and its one field, groupNumber, is
 * the signed byte at offset 0. With the no-argument constructor private, instances come only from
 * existing bytes.
 */
package unnamed;

public class CleanBaseConfigRequest extends Packet {

	private CleanBaseConfigRequest() {
	}

	public CleanBaseConfigRequest(byte[] packet, int packetOffset) {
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
