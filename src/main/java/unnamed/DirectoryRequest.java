/*
 * Builds or parses a directory request with codes 15 and 1. The name length goes at offset 4 and
 * the name bytes from offset 8. One constructor writes only the length; the other builds in a
 * caller's int buffer and also writes the name. Both rewind after writing.
 */
package unnamed;

public class DirectoryRequest extends Packet {

	public DirectoryRequest(int dirNameLength) {
		// The size reserves room for the name, but this constructor writes only the length field.
		super((short)15, (short)1, 8 + dirNameLength);
		init(dirNameLength);
	}

	public DirectoryRequest(int[] intBuffer, int dirNameLength, String dirName) {
		super(intBuffer, (short)15, (short)1, 8 + dirNameLength);
		initWithName(dirNameLength, dirName);
	}

	public DirectoryRequest(byte[] data, int offset) {
		super(data, offset);
	}

	public int getDirNameLength() {
		return readInt(4);
	}

	public String getDirName() {
		int len = getDirNameLength();
		// Zero or negative length yields null, and so does the nameless constructor when given 0.
		if (len <= 0) {
			return null;
		}
		
		byte[] bytes = copyPayload(8, len);
		int count = 0;
		// Trims at the first zero byte, so unused name space becomes no characters.
		while(count < bytes.length && bytes[count] != 0) {
			count++;
		}
		
		return new String(bytes, 0, count);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());

		sb.append(", dirNameLength=");
		sb.append(getDirNameLength());

		sb.append(", dirName=");
		sb.append(getDirName());
		
		return sb.toString();
	}

	private void init(int dirNameLength) {
		setDirNameLength(dirNameLength);
		rewind();
	}

	private void initWithName(int dirNameLength, String dirName) {
		setDirNameLength(dirNameLength);
		setDirName(dirName);
		rewind();
	}
	
	private void setDirNameLength(int dirNameLength) {
		writeInt(4, dirNameLength);
	}

	private void setDirName(String dirName) {
		writeBytes(8, dirName.getBytes());
	}
}
