/*
 * Builds or parses a memory write request: an action byte at 0, a block-size short at 2, an
 * address int at 4 and an optional data block from 8. Without data the length is 8; with data it
 * is 8 + dataBlk.length. getDataBlk copies as many bytes as the size field at offset 2 says, not
 * as many as the packet holds.
 */
package unnamed;

public class MemoryWriteMessage extends Packet {
	/**
	 * Private, so outside code must use a constructor that calls a Packet constructor.
	 */
	private MemoryWriteMessage() { }
	public MemoryWriteMessage(byte action, short dataBlkSize, int memAddr) {
		super((short) 7, (short) 33, 8);
		initFields(action, dataBlkSize, memAddr);
	}
	public MemoryWriteMessage(byte action, short dataBlkSize, int memAddr, byte[] dataBlk) {
		// dataBlk must be non-null because its length sizes the packet; a 32-byte block gives
		// length 40.
		super((short) 7, (short) 33, 8 + dataBlk.length);
		initFieldsWithData(action, dataBlkSize, memAddr, dataBlk);
	}
	public MemoryWriteMessage(byte[] s, int off) {
		super(s, off);
	}	
	public byte getAction() { return readByte(0); }
	public short getDataBlkSize() { return readShort(2); }
	public int getMemAddr() { return readInt(4); }
	public byte[] getDataBlk() {
		return copyPayload(8, getDataBlkSize());
	}
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append(", action="); sb.append(getAction());
		sb.append(", dataBlkSize="); sb.append(getDataBlkSize());
		sb.append(", memAddr="); sb.append(getMemAddr());
		// The block is dumped only for action 0; other actions print just the three header fields.
		if(getAction() == 0) {
			sb.append(", dataBlk=["); sb.append(HexFormat.format(getDataBlk(), " ", 16)); sb.append("]");
		}
		return sb.toString();
	}
	// SETTERS
	private void initFields(byte action, short dataBlkSize, int memAddr) {
		setAction(action);
		setDataBlkSize(dataBlkSize);
		setMemAddr(memAddr);
		rewind();
	}
	private void initFieldsWithData(byte action, short dataBlkSize, int memAddr, byte[] dataBlk) {
		setAction(action);
		setDataBlkSize(dataBlkSize);
		setMemAddr(memAddr);
		setDataBlk(dataBlk);
		rewind();
	}
	private void setAction(byte action) { writeByte(0, action); }
	private void setDataBlkSize(short dataBlkSize) { writeShort(2, dataBlkSize); }
	private void setMemAddr(int memAddr) { writeInt(4, memAddr); }
	private void setDataBlk(byte[] dataBlk) { writeBytesCount(8, dataBlk, dataBlk.length); }
}
