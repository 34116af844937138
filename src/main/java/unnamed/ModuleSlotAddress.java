/*
 * Reads a module address out of a byte buffer at a given offset through typed getters; nothing
 * here builds or changes one. Four single-byte fields sit at offsets 0 to 3 and a four-byte
 * moduleId sits at offset 4, eight bytes in all. Each getter reads its field on every call, and
 * nothing is cached in this class.
 */
package unnamed;

/**
 * Format for the address of a module:
 *  00-07  groupNumber
 *  08-15  baseNumber
 *  16-23  slotNumber
 *  24-31  dataType
 *  32-63  moduleId
 *  ---- 8 bytes Total
 */
public class ModuleSlotAddress extends Packet {
	
	// ---------------------------------------
	// Constructor
	// ---------------------------------------
	
	private ModuleSlotAddress() {
	}
	
	public ModuleSlotAddress(byte[] aBuffer, int aOffset) {
		super(aBuffer, aOffset);
	}
	
	/**
	 * Get the groupNumber field from the ModuleSlotAddress
	 * @return The groupNumber field from the ModuleSlotAddress
	 */
	public byte getGroupNumber() {
		// Bytes are signed in Java, so a stored 0xFF comes back as -1. The same holds for the
		// other single-byte getters.
		return readByte(0);
	}
	
	/**
	 * Get the baseNumber field from the ModuleSlotAddress
	 * @return The baseNumber field from the ModuleSlotAddress
	 */
	public byte getBaseNumber() {
		return readByte(1);
	}
	
	/**
	 * Get the slotNumber field from the ModuleSlotAddress
	 * @return The slotNumber field from the ModuleSlotAddress
	 */
	public byte getSlotNumber() {
		return readByte(2);
	}
	
	/**
	 * Get the dataType field from the ModuleSlotAddress
	 * @return The dataType field from the ModuleSlotAddress
	 */
	public byte getDataType() {
		return readByte(3);
	}
	
	/**
	 * Get the moduleId field from the ModuleSlotAddress
	 * @return The moduleId field from the ModuleSlotAddress
	 */
	public int getModuleId() {
		// moduleId fills the last four bytes, offsets 4 to 7, and one readInt call reads them.
		return readInt(4);
	}
	
	
	@Override
	public String toString() {
		// Fields follow the base description in layout order, each as ", name=value", e.g. ",
		// groupNumber=1, baseNumber=0".
		StringBuffer buffer = new StringBuffer();
		buffer.append(super.toString());
		buffer.append(", groupNumber=");
		buffer.append(getGroupNumber());
		buffer.append(", baseNumber=");
		buffer.append(getBaseNumber());
		buffer.append(", slotNumber=");
		buffer.append(getSlotNumber());
		buffer.append(", dataType=");
		buffer.append(getDataType());
		buffer.append(", moduleId=");
		buffer.append(getModuleId());
		return buffer.toString();
	}
}
