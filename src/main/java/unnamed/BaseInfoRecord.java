/*
 * Packet read from a byte array at an offset; it decodes only the group number at byte 0 and
 * cannot be created empty.
 */
package unnamed;

public class BaseInfoRecord extends Packet {

	private BaseInfoRecord() {
	}


	public BaseInfoRecord(byte[] source, int srcpos) {
		super(source, srcpos);
	}
	
	
	public byte getGroupNumber() {
		return readByte(0);
	}
	
	
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(super.toString());
		buf.append(", groupNumber=");
		buf.append(getGroupNumber());
		buf.append(", baseNumber=");
		
		return buf.toString();
	}
	
}
