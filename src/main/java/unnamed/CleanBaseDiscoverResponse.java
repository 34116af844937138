/*
 * Reads a clean-base-discover response from a received buffer, and its one field, groupNumber, is
 * the signed byte at offset 0. Because the no-argument constructor is private, the buffer
 * constructor is the only entry point.
 */
package unnamed;

public class CleanBaseDiscoverResponse extends Packet {

	private CleanBaseDiscoverResponse() {
	}

	public CleanBaseDiscoverResponse(byte[] packet, int packetOffset) {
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
