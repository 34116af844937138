/*
 * Response whose status is its first payload byte; isValid uses the payload length inherited from
 * Packet.
 */
package unnamed;

public class StatusResponse extends Packet implements ValidStatus {

	public StatusResponse(byte[] data, int offset) {
		super(data, offset);
	}

	@Override
	public byte getStatus() {
		return readByte(0);
	}

	public String toString() {
		return new StringBuilder(super.toString())
				.append(", status=").append(getStatus())
				.toString();
	}
}
