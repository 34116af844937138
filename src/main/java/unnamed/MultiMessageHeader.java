/*
 * Builds or parses a header for a series of messages. Four ints at offsets 0, 4, 8 and 12 hold the
 * sequence number, total messages, message count and buffer size, and data may follow from offset
 * 16. The three-argument constructor writes a 16-byte header with buffer size 0. The five-argument
 * one sizes the packet as 16 + bufferSize and copies data after the header. Each init method
 * writes every field before its single rewind.
 */
package unnamed;

public class MultiMessageHeader extends Packet {
	public MultiMessageHeader(int sequenceNo, int totalMsgs, int msgCount) {
		super((short) 161, (short) 5, 16);
		initHeader(sequenceNo, totalMsgs, msgCount);
	}
	public MultiMessageHeader(int sequenceNo, int totalMsgs, int msgCount, int bufferSize, byte[] data) {
		// With bufferSize 32 the length argument is 48: 16 header bytes plus the data area.
		super((short) 161, (short) 5, 16 + bufferSize);
		initFieldsWithData(sequenceNo, totalMsgs, msgCount, data, bufferSize);
	}
	public MultiMessageHeader(byte[] s, int off) {
		super(s, off);
	}
	public int getSequenceNo() {
		return readInt(0);
	}
	public int getTotalMessages() {
		return readInt(4);
	}
	public int getMessageCount() {
		return readInt(8);
	}
	public int getBufferSize() {
		return readInt(12);
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append(", SEQUENCE NO="); sb.append(getSequenceNo());
		sb.append(", TOTAL MSGS="); sb.append(getTotalMessages());
		sb.append(", MSG COUNT="); sb.append(getMessageCount());
		sb.append(", BUFFER SIZE="); sb.append(getBufferSize());
		return sb.toString();
	}
	// SETTERS
	private void initHeader(int sequenceNo, int totalMsgs, int msgCount) {
		setSequenceNo(sequenceNo);
		setTotalMessages(totalMsgs);
		setMessageCount(msgCount);
		// The header-only form records a buffer size of 0, so a reader sees that no data follows.
		setBufferSize(0);
		rewind();
	}
	private void initFieldsWithData(int sequenceNo, int totalMsgs, int msgCount, byte[] data, int bufferSize) {
		setSequenceNo(sequenceNo);
		setTotalMessages(totalMsgs);
		setMessageCount(msgCount);
		setBufferSize(bufferSize);
		setData(data);		
		rewind();
	}
	private void setSequenceNo(int sequenceNo) {
		writeInt(0, sequenceNo);
	}
	private void setTotalMessages(int totalMsgs) {
		writeInt(4, totalMsgs);
	}
	private void setMessageCount(int msgCount) {
		writeInt(8, msgCount);
	}
	private void setBufferSize(int bufferSize) {
		writeInt(12, bufferSize);
	}
	private void setData(byte[] data) {
		// Writes data.length bytes from offset 16; data must be non-null because its length is
		// read here.
		writeBytesCount(16, data, data.length);
	}
}
