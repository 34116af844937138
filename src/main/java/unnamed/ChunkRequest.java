package unnamed;

/**
 * Builds or parses a chunk request with codes 15 and 49 in a caller-supplied int buffer. It holds
 * a session id at offset 4 and a chunk id at offset 8; init writes both and then rewinds.
 */
public class ChunkRequest extends Packet {

	public ChunkRequest(int[] buf, int sessionId, int chunkId) {
		// Twelve bytes cover the two ints at 4 and 8.
		super(buf, (short)15, (short)49, 12);
		init(sessionId, chunkId);
	}

	public ChunkRequest(byte[] data, int offset) {
		super(data, offset);
	}

	public int getSessionId() {
		return readInt(4);
	}

	public int getChunkId() {
		return readInt(8);
	}

	public String toString() {
	    StringBuilder sb = new StringBuilder();
	    sb.append(super.toString());

	    sb.append(", sessionId=");
	    sb.append(getSessionId());
	    
	    return sb.toString();
	}
	
    private void init(int sessionId, int chunkId) {
    	setSessionId(sessionId);
    	setChunkId(chunkId);
        rewind();
    }

	private void setChunkId(int chunkId) {
		writeInt(8, chunkId);
	}

	private void setSessionId(int sessionId) {
		writeInt(4, sessionId);
	}
}
