/*
 * Read-only view of a directory reply: a name length int at 4, a status int at 8 and the name
 * bytes from 12, trimmed at the first zero byte.
 */
package unnamed;

public class DirectoryResponse extends Packet {
	
	private DirectoryResponse(){}

	public DirectoryResponse(byte[] data, int offset) {
		super(data, offset);
	}

	public int getDirNameLength() {
		return readInt(4);
	}
	
	public int getStatus() {
		return readInt(8);
	}
	
	public String getDirName() {
		int len = getDirNameLength();
		// A zero or negative length gives null before any bytes are copied.
		if (len <= 0) {
			return null;
		}
		
		byte[] bytes = copyPayload(12, len);
		int count = 0;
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

		sb.append(", status=");
		sb.append(getStatus());

		sb.append(", dirName=");
		sb.append(getDirName());
		
		return sb.toString();
	}

}
