/*
 * Outgoing packet with no payload, built with message group 13, ID 0x14 and zero payload bytes, or
 * wrapped around received bytes.
 */
package unnamed;

public class BasicRequest extends Packet {
	public BasicRequest() {
		super((short) 13, (short)0x14, 0);
		initialize();
	}
	
	public BasicRequest(byte[] data, int size) {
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
