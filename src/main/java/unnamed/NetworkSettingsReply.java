/*
 * Group 0x8d, ID 0x61 packet holding a 6-byte target address at offset 0 and an int sequence at
 * offset 6.
 */
package unnamed;

public class NetworkSettingsReply extends Packet implements PacketHeader {

	public NetworkSettingsReply(byte[] array, int size) {
		super(array, size);
	}

	public NetworkSettingsReply(int sequence, byte[] targetAddress) {
		super(MESSAGE_GROUP, MESSAGE_ID,
				SIZE
				);
		initialize(targetAddress, sequence);
	}
	
	private void initialize(byte[] targetAddress, int sequence) {
		setAddress(targetAddress);
		setSequence(sequence);
		rewind();
	}

	private void setAddress(byte[] address) {
		writeBytesCount(0, address, 6);
		
	}

	private void setSequence(int sequence) {
		writeInt(SEQUENCE_OFFSET, sequence);
	}

	private static final short MESSAGE_GROUP = 0x8d;
	private static final short MESSAGE_ID = 0x61;
	private static final int SEQUENCE_OFFSET = 6;
	/**
	 * 6 + 4 = 10 bytes, so the sequence int ends the payload.
	 */
	private static final int SIZE = SEQUENCE_OFFSET + 4;
}
