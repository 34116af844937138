/*
 * Builds and parses a chunk-transfer packet whose fields sit at fixed offsets: a message id short
 * at 0, flags at 2, then session id, chunk id, chunk length and status as ints at 4, 8, 12 and 16.
 * The building constructor writes every field through initFields; the byte-array constructor only
 * wraps received bytes, so the getters return whatever the sender placed there.
 */
package unnamed;

public class ChunkTransferMessage extends Packet {
	public ChunkTransferMessage(short flags, int sessionId, int chunkId,
			int chunkLength, int status) {
		// The length argument is 20 fixed bytes (the last int ends at offset 20) plus chunkLength,
		// so a 100-byte chunk gives 120.
		super((short) 143, (short) 33, 20 + chunkLength);
		initFields(flags, sessionId, chunkId, chunkLength, status);
	}
	public ChunkTransferMessage(byte[] s, int off) {
		super(s, off);
	}
	public short getMessageId() { return readShort(0); }
	/**
	 * Masking with 0xffff returns the short as unsigned, so a stored 0xFFFF reads as 65535 rather
	 * than -1.
	 */
	public int getFlags() { return readShort(2) & 0xffff; }
	public int getSessionId() { return readInt(4); }
	public int getChunkId() { return readInt(8); }
	public int getChunkLength() { return readInt(12); }
	public int getStatus() { return readInt(16); }
	/**
	 * Status 0 is success, any positive value is busy and -2 is aborted; other negative values
	 * match none of the three checks.
	 */
	public boolean isSuccess() { return getStatus() == 0; }
	public boolean isBusy() { return getStatus() > 0; }
	public boolean isAborted() { return getStatus() == -2; }
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append(", sessionId="); sb.append(getSessionId());
		sb.append(", chunkId="); sb.append(getChunkId());
		sb.append(", chunkLength="); sb.append(getChunkLength());
		sb.append(", status="); sb.append(getStatus());
		return sb.toString();
	}
    // SETTERS
    private void initFields(short flags, int sessionId, int chunkId, int chunkLength, int status) {
    	setFlags(flags);
    	setSessionId(sessionId);
    	setChunkId(chunkId);
    	setChunkLength(chunkLength);
    	setStatus(status);
    	rewind();
    }
	private void setFlags(short flags) {
		writeShort(2, flags);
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
	private void setStatus(int status) {
		writeInt(16, status);
	}	
}
