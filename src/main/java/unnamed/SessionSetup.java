/*
 * Builds a four-byte session setup request holding a short id at offset 0, a flags byte at 2 and a
 * zero reserved byte at 3, or wraps a received buffer. There are no getters, and toString shows
 * only the base description.
 */
package unnamed;

public class SessionSetup extends Packet {
	
	// ---------------------------------------
	// Constructor
	// ---------------------------------------
	
	
	private SessionSetup() {
	}
	
	public SessionSetup(short id, short flags) {
		// 4 bytes of data
		super((short) 7, (short) 80, 4);
		init(id, flags);
	}
	
	public SessionSetup(byte[] aBuffer, int aOffset) {
		super(aBuffer, aOffset);
	}
	
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(super.toString());		
		return buffer.toString();
	}
	
	// ---------------------------------------
	// Private helper methods
	// ---------------------------------------
	
	private void init(short id, short flags) {
		writeShort(0, id);
		// Only the low eight bits of flags survive the cast: 0x0103 is written as 0x03.
		writeByte(2, (byte)flags);
		// write the reserved byte
		writeByte(3, (byte)0);
		rewind();
	}
	
}
