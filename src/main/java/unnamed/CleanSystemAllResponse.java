/*
 * Builds the response twin, command 0x0081 with sub-command 0x00F6, which describeCommand also
 * names CLEAN_SYSTEM_ALL. It carries no fields, and the buffer constructor wraps received bytes
 * instead.
 */
package unnamed;

public class CleanSystemAllResponse extends Packet {

	public CleanSystemAllResponse( ) {
		super((short)0x0081, (short)0x00F6, 0x00);
		initialize();
	}

	public CleanSystemAllResponse(byte[] packet, int packetOffset) {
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
