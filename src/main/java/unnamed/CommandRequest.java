/*
 * Builds a command request either from raw command bytes or by embedding another packet's bytes,
 * or reads one back. The length short at offset 2 tells how many bytes of command data follow from
 * offset 4.
 */
package unnamed;

public class CommandRequest extends Packet {

	public CommandRequest(short commandDataLen, byte[] commandData) {
		// Size example: commandDataLen 10 gives 14.
		super((short) 7, (short) 48, 4
				+ commandDataLen);
		init(commandDataLen, commandData);
	}

	public CommandRequest(Packet packet) {
		super((short) 7, (short) 48, 1000);
		initFromMessage(packet);
	}

	public CommandRequest(byte[] aBuffer, int aOffset) {
		super(aBuffer, aOffset);
	}

	public short getCommandDataLen() {
		return readShort(2);
	}

	public byte[] getCommandData() {
		return copyPayload(4, getCommandDataLen());
	}

	@Override
	public String toString() {
		return super.toString() + ", commandDataLen=" + getCommandDataLen()
				+ ", commandData=[" + HexFormat
						.format(getCommandData(), " ", 16) + "]";
	}

	private void init(short commandDataLen, byte[] commandData) {
		writeShort(2, commandDataLen);
		// The count written is commandData.length, so the array and commandDataLen must agree for
		// the length field to describe the data.
		writeBytesCount(4, commandData, commandData.length);
		rewind();
	}

	// Wraps the given packet: length, the marker 101, then the packet's bytes
	private void initFromMessage(Packet packet) {
		int packetLen = packet.getLimit();
		// The length field counts the four-byte marker as well: a wrapped packet whose limit is 30
		// gives 34.
		writeShort(2, (short) (4 + packetLen));
		writeInt(4, 101);
		writeBytesCount(8, packet.getBuffer(), packetLen);
		rewind();
	}

}
