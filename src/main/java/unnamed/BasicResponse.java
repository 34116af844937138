/*
 * Zero-payload packet for message group 141, ID 0x14; the second constructor wraps received bytes
 * instead of building a new one.
 */
package unnamed;

public class BasicResponse extends Packet {
	public BasicResponse() {
		super((short) 141, (short)0x14, 0);
		initialize();
	}

	public BasicResponse(byte[] data, int size) {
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
