package unnamed;

/**
 * Builds or parses a chunk reply with codes 0x8F and 49. It holds a session id at 4, a chunk id at
 * 8, a chunk length at 12 and the chunk bytes from 16. init writes the length before the data, and
 * skips the data when the length is not positive. getChunk uses the stored length to decide how
 * much to copy.
 */
public class ChunkResponse extends Packet {
	
	private ChunkResponse(){}

	public ChunkResponse(int sessionId, int chunkId, int chunkLength, byte[] chunk) {
		// Sixteen fixed bytes plus the chunk; a chunk length of 100 gives 116.
		super((short)0x8F, (short)49, 16 + chunkLength);
		init(sessionId, chunkId, chunkLength, chunk);
	}
	
	public ChunkResponse(byte[] data, int offset) {
		super(data, offset);
	}

    public int getSessionId() {
    	return readInt(4);
    }
    
    public int getChunkId() {
    	return readInt(8);
    }

    public int getChunkLength() {
    	return readInt(12);
    }
    
    public byte[] getChunk() {
    	int len = getChunkLength();
    	// A zero or negative stored length returns null instead of an empty array.
    	if (len > 0) {
    		return copyPayload(16, len);
    	}
    	
    	return null;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        
        sb.append(super.toString());
        
        sb.append(", sessionId=");
        sb.append(getSessionId());
        
        sb.append(", chunkId=");
        sb.append(getChunkId());
        
        sb.append(", chunkLength=");
        sb.append(getChunkLength());
        
        return sb.toString();
    }
    
    private void init(int sessionId, int chunkId, int chunkLength, byte[] chunk) {
    	setSessionId(sessionId);
    	setChunkId(chunkId);
    	setChunkLength(chunkLength);
    	// A chunk is written only when the declared length is positive, so a null chunk is never
    	// touched when the length is 0.
    	if (chunkLength > 0) {
        	setChunk(chunk);
    	}
    	
        rewind();
    }

    private void setSessionId(int sessionId) {
    	writeInt(4, sessionId);
    }

    private void setChunkId(int chunkId) {
    	writeInt(8, chunkId);
   }

   private void setChunkLength(int chunkLength) {
	   writeInt(12, chunkLength);
   }
   
   private void setChunk(byte[] chunk) {
	   // Writes no more than the stored chunk length, with an empty array writing nothing.
	   writeBytesCount(16, chunk, getChunkLength());
   }  
}
