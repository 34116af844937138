/*
 * Parses a memory read response: action at 0, status at 1, block size at 2, address at 4 and data
 * from 8, with the data length taken from the size field. toString prints the address in hex and
 * the data only when the action is 1; otherwise it shows only the action and status.
 */
package unnamed;

public class MemoryReadResponse extends Packet {
	private MemoryReadResponse() {}
	public MemoryReadResponse(byte[] s, int off) {
		super(s, off);
	}
	public byte getAction() { return readByte(0); }
	public byte getStatusCode() { return readByte(1); }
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
		sb.append(", status="); sb.append(getStatusCode());
		if(getAction() == 1) {
			sb.append(", dataBlkSize="); sb.append(getDataBlkSize());
			sb.append(", memAddr=0x"); sb.append(Integer.toHexString(getMemAddr()));
			sb.append(", dataBlk=["); sb.append(HexFormat.format(getDataBlk(), " ", 16)); sb.append("]");
		}
		return sb.toString();
	}
}
