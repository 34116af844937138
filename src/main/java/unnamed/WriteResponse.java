/*
 * Read-only view of a write reply: a session id at offset 4, a count of bytes written at 8 and a
 * status byte at 12. Offsets 0 to 3 are not read.
 */
package unnamed;

public class WriteResponse extends Packet {
	
	private WriteResponse(){}

	public WriteResponse(byte[] data, int offset) {
		super(data, offset);
	}

    public int getSessionId() {
    	return readInt(4);
    }
    
    public int getBytesWrite() {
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
        
        sb.append(", bytesWrite=");
        sb.append(getBytesWrite());
        
        sb.append(", status=");
        sb.append(getStatus());
        
        
        return sb.toString();
    }
}
