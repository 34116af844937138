/*
 * A packet with a status byte, valid only when its payload length is positive.
 */
package unnamed;

public interface ValidStatus {
	public int getPayloadLength();
	
	public byte getStatus();
	
	default public boolean isValid() {
		return getPayloadLength() > 0;
	}
}
