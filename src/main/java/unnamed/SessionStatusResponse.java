/*
 * Read-only view of a session status reply: a session id int at offset 4 and a status byte at
 * offset 8. Offsets 0 to 3 are not read.
 */
package unnamed;

public class SessionStatusResponse extends Packet {

	private SessionStatusResponse(){}
	
	public SessionStatusResponse(byte[] data, int offset) {
		super(data, offset);
	}

	public int getSessionId() {
		return readInt(4);
	}
	
	public byte getStatus() {
		return readByte(8);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append(", sessionId=");
		sb.append(getSessionId());
		sb.append(", status=");
		sb.append(getStatus());
		return sb.toString();
	}

}
