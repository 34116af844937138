/*
 * Builds or parses a file information request with codes 15 and 14, built in a caller-supplied int
 * buffer. The layout is a handle int at 0, a name length int at 4 and the name bytes from 8.
 * getFileName reads the stored length back and trims the name at its first zero byte.
 */
package unnamed;

public class FileInfoRequest extends Packet {
	
	public FileInfoRequest(int[] intBuffer, int handle, int fileNameLength, String fileName) {
		// Size is 8 fixed bytes plus the name length, so a length of 10 gives 18.
		super(intBuffer, (short)15, (short)14, 8 + fileNameLength);
		init(handle, fileNameLength, fileName);
	}

	public FileInfoRequest(byte[] data, int offset) {
		super(data, offset);
	}

	public int getFileNameLength() {
		return readInt(4);
	}

	public String getFileName() {
		int len = getFileNameLength();
		// A zero or negative length yields null rather than an empty string.
		if (len <= 0) {
			return null;
		}
		
		byte[] bytes = copyPayload(8, len);
		int count = 0;
		// Stops at the first zero byte, so padding is dropped. For example, a length of 8 holding
		// "a.txt" and three zeros gives "a.txt".
		while(count < bytes.length && bytes[count] != 0) {
			count++;
		}
		
		return new String(bytes, 0, count);
	}

	public String toString() {
	    StringBuilder sb = new StringBuilder();
	    sb.append(super.toString());

	    sb.append(", fileNameLength=");
	    sb.append(getFileNameLength());

	    sb.append(", fileName=");
	    sb.append(getFileName());
	    
	    return sb.toString();
	}
	
    private void init(int handle, int fileNameLength, String fileName) {
    	setHandle(handle);
    	setFileNameLength(fileNameLength);
    	setFileName(fileName);
        rewind();
    }

	private void setHandle(int handle) {
		writeInt(0, handle);
	}

	private void setFileNameLength(int fileNameLength) {
		writeInt(4, fileNameLength);
	}

	private void setFileName(String fileName) {
		// Encodes with the platform default charset, the same one getFileName uses to decode.
		writeBytes(8, fileName.getBytes());
	}
	
	
}
