/*
 * Offers read accessors only: a 6-byte MAC at offset 0 and ints at offsets 8 and 12.
 */
package unnamed;

public class SessionInfoMessage extends Packet {
	// Getters
	public byte[] getMacAddress() { 
		return copyPayload(0, 6); 
	}
	public int getSessionId() { return readInt(8); }
	public int getChunkId() { return readInt(12); }
}
