/*
 * Reads a command response made of a length short at offset 2 and that many command bytes from
 * offset 4. getPayload2 returns the part that follows a 102 marker.
 */
package unnamed;

public class CommandResponse extends Packet {

	public CommandResponse(byte[] aBuffer, int aOffset) {
		super(aBuffer, aOffset);
	}

	public short getCommandDataLen() {
		return readShort(2);
	}

	public byte[] getCommandData() {
		return copyPayload(4, getCommandDataLen());
	}

	// Returns the data after the marker 102, or null when the marker is absent
	public byte[] getPayload2() {

		if (getPayloadLength() > 4 && readInt(4) == 102) {
			// The marker's four bytes are counted in commandDataLen, which is why 4 is subtracted:
			// a length of 20 returns 16 bytes starting at offset 8.
			return copyPayload(8, getCommandDataLen() - 4);
		} else {
			return null;
		}
	}

	@Override
	public String toString() {
		return super.toString() + ", commandDataLen=" + getCommandDataLen()
				+ ", commandData=[" + HexFormat
						.format(getCommandData(), " ", 16) + "]";
	}

}
