/*
 * Read-only view of a read reply, taken from fixed offsets: a session id at 4, a count of bytes
 * read at 8 and a status byte at 12.
 */
package unnamed;

public class ReadResponse  extends Packet {
	
	private ReadResponse(){}

	public ReadResponse(byte[] data, int offset) {
		super(data, offset);
	}

    public int getSessionId() {
    	return readInt(4);
    }
    public int getBytesRead() {
    	return readInt(8);
    }
    public byte getStatus() {
    	return readByte(12);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(super.toString());
        sb.append(", sessionId=");
        sb.append(getSessionId());
        sb.append(", bytesRead=");
        sb.append(getBytesRead());
        sb.append(", status=");
        sb.append(getStatus());
        return sb.toString();
    }

}
