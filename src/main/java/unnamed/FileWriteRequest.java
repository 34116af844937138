/*
 * Builds or parses a file write request with codes 15 and 18, built in a caller-supplied int
 * buffer. The layout is a session id at 0, the file size at 4, the name length at 8 and the name
 * bytes from 12. init writes these in order, then rewinds. getFileName trims the name at the first
 * zero byte.
 */
package unnamed;

public class FileWriteRequest extends Packet {

	public FileWriteRequest(int[] buf, int sessionId, int fileSize, int fileNameLength, String fileName) {
		// Twelve fixed bytes plus the name; for example, a name length of 6 gives 18.
		super(buf, (short)15, (short)18, 12 + fileNameLength);
		init(sessionId, fileSize, fileNameLength, fileName);
	}

	public FileWriteRequest(byte[] data, int offset) {
		super(data, offset);
	}

	public int getSessionId() {
		return readInt(0);
	}

	public int getFileSize() {
		return readInt(4);
	}

	public int getFileNameLength() {
		return readInt(8);
	}

	public String getFileName() {
		int len = getFileNameLength();
		// A zero or negative length yields null.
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

		sb.append(", SessionID=");
		sb.append(getSessionId());

		sb.append(", fileSize=");
		sb.append(getFileSize());

		sb.append(", fileNameLength=");
		sb.append(getFileNameLength());

		// Leaves the name out of the text entirely when no length is stored, instead of printing
		// null.
		if (getFileNameLength() > 0) {
			sb.append(", fileName=");
			sb.append(getFileName());
		}
		return sb.toString();
	}

    private void init(int sessionId, int fileSize, int fileNameLength, String fileName) {
    	setSessionId(sessionId);
    	setFileSize(fileSize);
    	setFileNameLength(fileNameLength);
    	setFileName(fileName);
        rewind();
    }

    private void setSessionId(int sessionId) {
		writeInt(0, sessionId);
	}
	
    private void setFileSize(int fileSize) {
		writeInt(4, fileSize);
	}
	
    private void setFileNameLength(int len) {
		writeInt(8, len);
	}

    private void setFileName(String fileName) {
		writeBytes(12, fileName.getBytes());
	}
}
