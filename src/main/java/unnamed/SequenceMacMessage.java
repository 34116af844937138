/*
 * Parses a received packet holding a 6-byte MAC at offset 0, followed directly by an int sequence
 * number at offset 6; nothing in it is ever written.
 */
package unnamed;

public class SequenceMacMessage extends Packet {
	public SequenceMacMessage(byte[] s, int off) {
		super(s, off);
	}
	public int getSequenceNo() {
		return readInt(6);
	}
	public byte[] getMacAddress() {
		return copyPayload(0, 6);
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append(", SEQUENCE NO="); sb.append(getSequenceNo());
		sb.append(", MAC="); sb.append(java.util.Arrays.toString(getMacAddress()));
		return sb.toString();
	}
}
