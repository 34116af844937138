package unnamed;

/**
 * A request packet that is either parsed from received bytes or built in a caller-supplied int
 * buffer.
 */
public class RequestPacket extends Packet {

	public RequestPacket(byte[] data, int offset) {
		super(data, offset);
	}

	public RequestPacket(int[] intBuffer) {
		// Codes 1 and 0 with a size of 0, so no payload fields are written.
		super(intBuffer, (short)1, (short)0, 0);
	}
}
