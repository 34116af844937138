/*
 * Builds or parses a file response with codes 0x8F and 18. Four ints sit at offsets 0, 4, 8 and
 * 12: session id, transaction id, status and name length. The name bytes start at 16. init writes
 * the ints, then the name, then rewinds. getFileName reads the stored length and trims at the
 * first zero byte.
 */
package unnamed;

public class FileResponse extends Packet {

	public FileResponse(int sessionId, int transactionId, int status, int fileNameLength, String fileName) {
		// Sixteen fixed bytes plus the name; a name length of 20 gives 36.
		super((short)0x8F, (short)18, 16 + fileNameLength);
		init(sessionId, transactionId, status, fileNameLength, fileName);
	}

	public FileResponse(byte[] data, int offset) {
		super(data, offset);
	}

	public int getSessionId() {
		return readInt(0);
	}

	public int getTransactionId() {
		return readInt(4);
	}

	public int getStatus() {
		return readInt(8);
	}

	public int getFileNameLength() {
		return readInt(12);
	}

	public String getFileName() {
		int len = getFileNameLength();
		// Accepts only lengths from 1 to 1024. For example, a stored length of 2000 returns null
		// without copying anything.
		if (len <= 0 || len > 1024) {
			return null;
		}
		
		byte[] bytes = copyPayload(16, len);
		int count = 0;
		// Trailing zero padding inside the stated length is dropped.
		while(count < bytes.length && bytes[count] != 0) {
			count++;
		}
		
		return new String(bytes, 0, count);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append(", sessionId=");
		sb.append(getSessionId());
		sb.append(", transactionId=");
		sb.append(getTransactionId());
		sb.append(", status=");
		sb.append(getStatus());
		sb.append(", fileNameLength=");
		sb.append(getFileNameLength());
		sb.append(", fileName=");
		sb.append(getFileName());
		return sb.toString();
	}

    private void init(int sessionId, int transactionId, int status, int fileNameLength, String fileName) {
    	setSessionId(sessionId);
    	setTransactionId(transactionId);
    	setStatus(status);
    	setFileNameLength(fileNameLength);
    	setFileName(fileName);
        rewind();
    }

    private void setSessionId(int sessionId) {
		writeInt(0, sessionId);
	}
	
    private void setTransactionId(int transactionId) {
		writeInt(4, transactionId);
	}
	
    private void setStatus(int status) {
		writeInt(8, status);
	}
	
    private void setFileNameLength(int len) {
		writeInt(12, len);
	}

    private void setFileName(String fileName) {
		// Encodes with the platform default charset, matching the decode in getFileName.
		writeBytes(16, fileName.getBytes());
	}

}
