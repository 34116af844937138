/*
 * Group 0x21, ID 0x04 command holding a 6-byte target at offset 0 and an int transaction ID at
 * offset 8; the getters read the same offsets, so a received packet decodes the same way.
 */
package unnamed;

/**
 * TargetedCommand is a command that needs a specified target (MAC address).
 */
public class TargetedCommand extends Packet
{
	public TargetedCommand(int transactionId, byte[] target)
	{
		super(TargetedCommand.MESSAGE_GROUP, TargetedCommand.MESSAGE_ID, TargetedCommand.PAYLOAD_SIZE);
		this.initialize(transactionId, target);
	}
	
	public TargetedCommand(byte[] data, int size)
	{
		super(data, size);
	}
	
	public byte[] getTarget() {
		return copyPayload(TARGET_OFFSET, 6);
	}
	
	public int getTransactionId() {
		return readInt(TRANSACTION_OFFSET);
	}
	
	@Override
	public String toString()	
	{
		StringBuffer buf = new StringBuffer();
		buf.append(super.toString());
		buf.append(", TARGET=");
		buf.append(java.util.Arrays.toString(getTarget()));
		buf.append(", TRANSACTION_ID=");
		buf.append(getTransactionId());
		return buf.toString();
	}
	
	private void initialize(int transactionId, byte[] otherAddress)
	{
		setTarget(otherAddress);
		setTransactionId(transactionId);
		rewind();
	}
	
	private void setTarget(byte[] otherAddress) {
		this.writeBytesCount(TARGET_OFFSET, otherAddress, 6);
	}
	
	private void setTransactionId(int transactionId) {
		this.writeInt(TRANSACTION_OFFSET, transactionId);
	}

	private static final short MESSAGE_GROUP = 0x21;
	private static final short MESSAGE_ID = 0x04;
	private static final int TARGET_OFFSET = 0;
	/**
	 * 0 + 6 target bytes + 2 skipped bytes = 8, and bytes 6 and 7 are never written; PAYLOAD_SIZE
	 * is 8 + 4 = 12.
	 */
	private static final int TRANSACTION_OFFSET = TARGET_OFFSET + 6 + 2;
	private static final int PAYLOAD_SIZE = TRANSACTION_OFFSET + 4;
}
