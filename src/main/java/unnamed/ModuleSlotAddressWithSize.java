/*
 * Reads a module address followed by a data size from a byte buffer; nothing here writes it. The
 * group, base, slot and data type bytes sit at offsets 0 to 3, moduleId at 4 to 7 and a two-byte
 * dataSize at 8 and 9, ten bytes in all. Every getter reads its offset directly on each call.
 */
package unnamed;

/**
 * Format for the address of a module and a data size:
 *  00-07  groupNumber
 *  08-15  baseNumber
 *  16-23  slotNumber
 *  24-31  dataType
 *  32-63  moduleId
 *  16 bits dataSize
 *  ---- 10 bytes Total
 */
public class ModuleSlotAddressWithSize extends Packet {
	
	// ---------------------------------------
	// Constructor
	// ---------------------------------------
	
	
	private ModuleSlotAddressWithSize() {
	}
	
	public ModuleSlotAddressWithSize(byte[] aBuffer, int aOffset) {
		super(aBuffer, aOffset);
	}
	
	/**
	 * Get the groupNumber field from the ModuleSlotAddressWithSize
	 * @return The groupNumber field from the ModuleSlotAddressWithSize
	 */
	public byte getGroupNumber() {
		// Offsets 0 to 7 use the same positions as ModuleSlotAddress, so the two classes agree on
		// every field except dataSize.
		return readByte(0);
	}
	
	/**
	 * Get the baseNumber field from the ModuleSlotAddressWithSize
	 * @return The baseNumber field from the ModuleSlotAddressWithSize
	 */
	public byte getBaseNumber() {
		return readByte(1);
	}
	
	/**
	 * Get the slotNumber field from the ModuleSlotAddressWithSize
	 * @return The slotNumber field from the ModuleSlotAddressWithSize
	 */
	public byte getSlotNumber() {
		return readByte(2);
	}
	
	/**
	 * Get the dataType field from the ModuleSlotAddressWithSize
	 * @return The dataType field from the ModuleSlotAddressWithSize
	 */
	public byte getDataType() {
		return readByte(3);
	}
	
	/**
	 * Get the moduleId field from the ModuleSlotAddressWithSize
	 * @return The moduleId field from the ModuleSlotAddressWithSize
	 */
	public int getModuleId() {
		return readInt(4);
	}
	
	/**
	 * Get the dataSize field from the ModuleSlotAddressWithSize
	 * @return The dataSize field from the ModuleSlotAddressWithSize
	 */
	public short getDataSize() {
		// dataSize comes back as a signed short, so any size from 32768 up reads as a negative
		// number.
		return readShort(8);
	}
	
	@Override
	public String toString() {
		// The output matches ModuleSlotAddress's toString, with dataSize added as the last entry.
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
		buffer.append(", dataSize=");
		buffer.append(getDataSize());
		return buffer.toString();
	}
}
