/*
 * Reads a received response whose one field, enabled, comes from the byte at offset 3. Exactly 1
 * gives true, and any other value, including 0 or 0xFF, gives false.
 */
package unnamed;

public class EnabledStatusResponse extends Packet {

	private EnabledStatusResponse() {
	}

	public EnabledStatusResponse(byte[] packet, int packetOffset) {
		super(packet, packetOffset);
	}

// (boolean) enabled
//
//	true:  0x01, false otherwise
//
	public boolean getEnabled() {
		return (1 == readByte(3)); 
	}

	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append(super.toString());
		result.append(", enabled=");
		result.append(getEnabled());
		return result.toString();
	}

}
