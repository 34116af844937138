/*
 * Group 0xA1, ID 0x04 reply carrying a 6-byte target, a short result and an int transaction ID.
 * It has the same 12-byte layout as TargetedCommand, except that the result fills bytes 6 and 7.
 * Only the result has a getter, so a received instance exposes nothing else.
 */
package unnamed;

/**
 * TargetedResponse replies with a result for a specified target (MAC address).
 */
public class TargetedResponse extends Packet implements PacketHeader
{
	public TargetedResponse(byte[] target, short result, int transactionId)
	{
		super(TargetedResponse.MESSAGE_GROUP, TargetedResponse.MESSAGE_ID, TargetedResponse.PAYLOAD_SIZE);
		this.initialize(target, result, transactionId);
	}
	
	public TargetedResponse(byte[] data, int size)
	{
		super(data, size);
	}
	
	public short getResult() {
		return readShort(TargetedResponse.RESULT_OFFSET);
	}
	
	@Override
	public String toString()	
	{
		StringBuffer buf = new StringBuffer();
		buf.append(super.toString());
		buf.append(", RESULT=");
		buf.append(getResult());
		return buf.toString();
	}
	
	private void initialize(byte[] target, short result, int transactionId)
	{
		setTarget(target);
		setResult(result);
		setTransactionId(transactionId);
		rewind();
	}
	
	private void setTarget(byte[] otherAddress) {
		this.writeBytesCount(TargetedResponse.TARGET_OFFSET, otherAddress, 6);
	}
	
	private void setResult(short result) {
		this.writeShort(TargetedResponse.RESULT_OFFSET, result);
	}
	
	private void setTransactionId(int transactionId) {
		this.writeInt(TargetedResponse.TRANSACTION_OFFSET, transactionId);
	}

	private static final short MESSAGE_GROUP = 0xA1;
	private static final short MESSAGE_ID = 0x04;
	private static final int TARGET_OFFSET = 0;
	/**
	 * Each offset chains from the previous field: target at 0, result at 6, transaction at 8, size
	 * 12. Resizing one field therefore shifts every later offset and the payload size, with no
	 * literal to update.
	 */
	private static final int RESULT_OFFSET = TARGET_OFFSET + 6;
	private static final int TRANSACTION_OFFSET = RESULT_OFFSET + 2;
	private static final int PAYLOAD_SIZE = TRANSACTION_OFFSET + 4;
}
