/*
 * Parses a received disconnect notice, with a 6-byte MAC at offset 0 and a disconnect code at
 * offset 6.
 */
package unnamed;

public class DisconnectNoticeMessage extends Packet {
    public DisconnectNoticeMessage(byte[] s, int off) {
        super(s, off);
    }
    public byte[] getMacAddress() {
    	return copyPayload(0, 6);
    }
    public int getCode() {
    	// The short widens to int with sign extension, so a stored 0xFFFF yields -1.
    	return readShort(6);
    }
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(super.toString());
        sb.append(", MAC Address="); sb.append(java.util.Arrays.toString(getMacAddress()));
        sb.append(", Disconnect Code="); sb.append(getCode());
        return sb.toString();
    }
}
