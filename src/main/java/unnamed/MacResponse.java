/*
 * Reads a received packet whose payload holds a six-byte MAC followed by an int result at offset
 * 6, and prints both after the base packet text.
 */
package unnamed;

public class MacResponse extends Packet {

	public MacResponse(byte[] data, int offset) {
		super(data, offset);
	}

	public byte[] getMac() {
		return copyPayload(0, 6);
	}

	public int getResult() {
		return readInt(6);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		
		sb.append(", MAC=");
		sb.append(HexFormat.format(getMac(), " ", 16));

		sb.append(", RESULT=");
		sb.append(getResult());
		
		return sb.toString();
	}
}
