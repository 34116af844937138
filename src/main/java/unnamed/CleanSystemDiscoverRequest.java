/*
 * Builds a packet with command 0x0001 and sub-command 0x00F5, which CommandNames names
 * CLEAN_SYSTEM_DISCOVER. The third argument is 0 and no fields are written. The buffer constructor
 * wraps received bytes.
 */
package unnamed;

public class CleanSystemDiscoverRequest extends Packet {

	public CleanSystemDiscoverRequest( ) {
		super((short)0x0001, (short)0x00F5, 0x00);
		initialize();
	}

	public CleanSystemDiscoverRequest(byte[] packet, int packetOffset) {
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
