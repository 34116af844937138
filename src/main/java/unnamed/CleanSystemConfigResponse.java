/*
 * Builds the response twin, command 0x0081 with sub-command 0x00F4, which describeCommand also
 * names CLEAN_SYSTEM_CONFIG. It carries no fields, and the buffer constructor wraps received bytes
 * instead.
 */
package unnamed;

public class CleanSystemConfigResponse extends Packet {

	public CleanSystemConfigResponse( ) {
		super((short)0x0081, (short)0x00F4, 0x00);
		initialize();
	}

	public CleanSystemConfigResponse(byte[] packet, int packetOffset) {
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
