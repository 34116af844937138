/*
 * Reads a clean-base-discover request from a received buffer, and its one field, groupNumber, is
 * the signed byte at offset 0. Because the no-argument constructor is private, wrapping a buffer
 * is the only way to create one.
 */
package unnamed;

public class CleanBaseDiscoverRequest extends Packet {

	private CleanBaseDiscoverRequest() {
	}

	public CleanBaseDiscoverRequest(byte[] packet, int packetOffset) {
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
