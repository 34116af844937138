/*
 * Same empty packet as the group 13, ID 0x14 request but with message ID 0x15; received bytes are
 * wrapped through the second constructor.
 */
package unnamed;

public class BasicRequestAlt extends Packet {
	public BasicRequestAlt() {
		super((short) 13, (short)0x15, 0);
		initialize();
	}
	
	public BasicRequestAlt(byte[] data, int size) {
		super(data, size);
	}
	
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(super.toString());
		return buf.toString();
	}
	
	private void initialize() {
		rewind();
	}

}
