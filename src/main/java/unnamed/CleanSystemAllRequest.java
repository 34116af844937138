/*
 * Builds a packet with command 0x0001 and sub-command 0x00F6, which CommandNames names
 * CLEAN_SYSTEM_ALL. The third argument is 0 and no fields are written. The second constructor
 * wraps received bytes instead.
 */
package unnamed;

public class CleanSystemAllRequest extends Packet {

	public CleanSystemAllRequest( ) {
		super((short)0x0001, (short)0x00F6, 0x00);
		initialize();
	}

	public CleanSystemAllRequest(byte[] packet, int packetOffset) {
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
