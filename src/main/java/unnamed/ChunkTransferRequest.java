package unnamed;

/**
 * Builds or parses a chunk transfer packet with codes 15 and 33 in a caller-supplied int buffer. A
 * transaction id goes at offset 4, a chunk id at 8, a chunk length at 12 and the chunk bytes from
 * 16. The short constructor stores a length of 0 with no data; the long one writes the length and
 * the chunk. Both rewind last.
 */
public class ChunkTransferRequest extends Packet {

	public ChunkTransferRequest(int[] buf, int transactionId, int chunkId) {
		// Sixteen bytes with no room for chunk data, matching the length of 0 that init stores.
		super(buf, (short)15, (short)33, 16);
		init(transactionId, chunkId);
	}

	public ChunkTransferRequest(int[] buf, int transactionId, int chunkId, int chunkLength, byte[] chunk) {
		// Sixteen fixed bytes plus the chunk; a chunk length of 512 gives 528.
		super(buf, (short)15, (short)33, 16 + chunkLength);
		initWithChunk(transactionId, chunkId, chunkLength, chunk);
	}

	public ChunkTransferRequest(byte[] data, int offset) {
		super(data, offset);
	}

	public int getSessionId() {
		return readInt(0);
	}

	public int getTransactionId() {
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
		// Returns null when the stored length is 0, as it is for packets built by the short
		// constructor.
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

	private void init(int transactionId, int chunkId) {
		setTransactionId(transactionId);
		setChunkId(chunkId);
		// Writes 0 explicitly, so readers see an empty chunk instead of whatever the buffer held.
		setChunkLength(0);
		rewind();
	}

	private void initWithChunk(int transactionId, int chunkId, int chunkLength, byte[] chunk) {
		setTransactionId(transactionId);
		setChunkId(chunkId);
		setChunkLength(chunkLength);
		// Unlike init, this always calls setChunk, so the chunk array must be non-null even when
		// it is empty.
		setChunk(chunk);

		rewind();
	}

	private void setTransactionId(int transactionId) {
		writeInt(4, transactionId);
	}

	private void setChunkId(int chunkId) {
		writeInt(8, chunkId);
	}

	private void setChunkLength(int chunkLength) {
		writeInt(12, chunkLength);
	}

	private void setChunk(byte[] chunk) {
		// Writes no more than the stored chunk length; an empty array skips the write, leaving the
		// bytes from 16 onward unchanged.
		writeBytesCount(16, chunk, getChunkLength());
	}
}
