/*
 * Packet with no fields of its own: one constructor builds it from fixed values and rewinds it,
 * the other reads a byte array from an offset.
 */
package unnamed;

public class ModuleStatusRecord extends Packet {

	/**
	 * Constructor for a new module status record.
	 */
	public ModuleStatusRecord() {
		super((short) 129, (short) 245, 0);
		initialize();
	}


	public ModuleStatusRecord(byte[] source, int srcpos) {
		super(source, srcpos);
	}


	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(super.toString());
		return buf.toString();
	}


	private void initialize() {
		rewind();
	}
	
}
