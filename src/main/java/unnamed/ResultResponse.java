/*
 * Result response with codes 0x87 and 81. isOk treats a zero first payload byte as success, and
 * toString prints that boolean.
 */
package unnamed;

public class ResultResponse extends Packet {

	public ResultResponse() {
		super((short)0x87, (short)81, 4);
	}
	
	public ResultResponse(byte[] data, int offset) {
		super(data, offset);
	}

	public boolean isOk() {
		return readByte(0) == 0;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append(", status=");
		sb.append(isOk());
		return sb.toString();
	}

}
