/*
 * Wraps one int sequence number at offset 0. The building constructor writes it into a packet of
 * length 4, and getSequenceNo reads it back from sent or received packets alike.
 */
package unnamed;

public class SequenceNumberMessage extends Packet {
	public SequenceNumberMessage(int sequenceNo) {
		super((short) 161, (short) 6, 4);
		initFields(sequenceNo);
	}
	public SequenceNumberMessage(byte[] s, int off) {
		super(s, off);
	}
	public int getSequenceNo() {
		return readInt(0);
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append(", SEQUENCE NO="); sb.append(getSequenceNo());
		return sb.toString();
	}
	// SETTERS
	private void initFields(int sequenceNo) {
		setSequenceNo(sequenceNo);
		rewind();
	}
	private void setSequenceNo(int sequenceNo) {
		writeInt(0, sequenceNo);
	}
}
