/*
 * Builds a 16-byte packet holding a MAC at 0, an entry-count short at 6 and two ints at 8 and 12;
 * it has no parsing constructor and no getters.
 */
package unnamed;

public class MacAssignMessage extends Packet {
	public MacAssignMessage(byte[] macAddress, short numOfEntries, int timeout, int subcription) {
		super((short) 161, (short) 21, 16);

		// subscription goes to offset 8, timeout to offset 12
		initFields(macAddress, numOfEntries, subcription, timeout);
	}
	// SETTERS
	private void initFields(byte[] macAddress, short numOfEntries, int firstValue, int secondValue) {
		setMacAddress(macAddress);
		setEntryCount(numOfEntries);
		setFirstValue(firstValue);
		setSecondValue(secondValue);
		rewind();
	}
	private void setMacAddress(byte[] macAddress) {
		writeBytesCount(0, macAddress, 6);
	}	
	private void setEntryCount(short numOfEntries) {
		writeShort(6, numOfEntries);
	}
	private void setFirstValue(int value) {
		writeInt(8, value);
	}
	private void setSecondValue(int value) {
		writeInt(12, value);
	}
}
