/*
 * Reads a single enabled flag from byte 3 of a received buffer; this class has no way to build
 * one.
 */
package unnamed;

/**
 * Contains fields from the EnabledStatus packet.
 */
public class EnabledStatus extends Packet {
	
	// ---------------------------------------
	// Constructor
	// ---------------------------------------
	
	
	private EnabledStatus() {
	}
	
	
	/**
	 * Constructor -- create the EnabledStatus packet from the supplied buffer
	 * and offset.
	 * @param aBuffer The buffer holding the packet
	 * @param aOffset The offset of the packet in the buffer
	 */
	public EnabledStatus(byte[] aBuffer, int aOffset) {
		
		// Init base class members of the new packet 
		super(aBuffer, aOffset);
		
	}
	
	/**
	 * Get the "enabled" field from the packet.  Returns true when the
	 * enabled byte is 1.
	 * @return The enabled field from the packet
	 */
	public boolean getEnabled() {
		// Only exactly 1 counts as enabled. Any other byte, such as 0, 2 or 0xFF (read as -1),
		// gives false.
		return readByte(3) == 1;
	}
	
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(super.toString());
		buffer.append(", enabled=");
		buffer.append(getEnabled());
		
		return buffer.toString();
	}
	
}
