/*
 * Represents a packet with no fields of its own: the building constructor asks for zero length and
 * only rewinds, and toString adds nothing to the Packet text.
 */
package unnamed;

public class BasicMessage extends Packet {
	public BasicMessage() {
		super((short) 33, (short) 1, 0);
		initDefaults();
	}
	public BasicMessage(byte[] s, int off) {
		super(s, off);
	}
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		return sb.toString();
	}
	// SETTERS
	private void initDefaults() {
		rewind();
	}
}
