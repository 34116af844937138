/*
 * Parses a received packet with a 6-byte MAC at offset 0 and an int sequence number at 8. Three
 * single bytes at 12, 13 and 14 hold the chunked value, chunk count and chunk index, and shorts at
 * 16 and 18 hold the total and current message counts. Bytes 6-7 and 15 are never read.
 */
package unnamed;

public class ChunkedSequenceMessage extends Packet {
	public ChunkedSequenceMessage(byte[] s, int off) {
		super(s, off);
	}
	public byte[] getMacAddress() {
		return copyPayload(0, 6);
	}
	public int getSequenceNo() {
		return readInt(8);
	}
	public byte getChunked() {
		return readByte(12);
	}
	public byte getNumChunks() {
		return readByte(13);
	}
	public byte getChunkIndex() {
		return readByte(14);
	}
	public short getTotalMsgCount() {
		return readShort(16);
	}
	public short getMsgCount() {
		return readShort(18);
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append(", SEQUENCE NO="); sb.append(getSequenceNo());
		sb.append(", CHUNKED="); sb.append(getChunked());
		sb.append(", NUM CHUNKS="); sb.append(getNumChunks());
		sb.append(", CHUNK INDEX="); sb.append(getChunkIndex());
		sb.append(", TOTAL MSG COUNT="); sb.append(getTotalMsgCount());
		sb.append(", MSG COUNT="); sb.append(getMsgCount());
		return sb.toString();
	}
}
