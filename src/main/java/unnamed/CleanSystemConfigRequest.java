/*
 * Builds a packet with command 0x0001 and sub-command 0x00F4, which CommandNames names
 * CLEAN_SYSTEM_CONFIG. The third argument is 0 and no fields are written. The buffer constructor
 * wraps received bytes.
 */
package unnamed;

public class CleanSystemConfigRequest extends Packet {

	public CleanSystemConfigRequest( ) {
		super((short)0x0001, (short)0x00F4, 0x00);
		initialize();
	}

	public CleanSystemConfigRequest(byte[] packet, int packetOffset) {
		super(packet, packetOffset);
	}

	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append(super.toString());
		return result.toString();
	}

	private void initialize() {
		rewind();
	}

}
