/*
 * Packs error flags as single bits of the byte at offset 0: bit 7 is critical, 6 non-critical, 5
 * RS-232, 4 RS-485 and 3 Ethernet. The building constructor sets only bits 7 and 6, so the three
 * communication bits come only from received data.
 */
package unnamed;

public class ErrorFlagsMessage extends Packet {
	private ErrorFlagsMessage() { }
	public ErrorFlagsMessage(byte criticalErrorFlag, byte nonCriticalErrorFlag) {
		super((short) 2, (short) 64, 4);
		initFields(criticalErrorFlag, nonCriticalErrorFlag);
	}
	public ErrorFlagsMessage(byte[] s, int off) {
		super(s, off);
	}
	public byte getCriticalErrorFlag() { return getFlag(7); }
	public byte getNonCriticalErrorFlag() { return getFlag(6); }
	public byte getRs232CommErrorFlag() { return getFlag(5); }
	public byte getRs485CommErrorFlag() { return getFlag(4); }
	public byte getEthernetCommErrorFlag() { return getFlag(3); }
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append(", criticalErrorFlag="); sb.append(getCriticalErrorFlag());
		sb.append(", nonCriticalErrorFlag="); sb.append(getNonCriticalErrorFlag());
		sb.append(", rs232CommErrorFlag="); sb.append(getRs232CommErrorFlag());
		sb.append(", rs485CommErrorFlag="); sb.append(getRs485CommErrorFlag());
		sb.append(", ethernetCommErrorFlag="); sb.append(getEthernetCommErrorFlag());
		return sb.toString();
	}
	// Helpers
	private byte getFlag(int flagBitPos) { 
		// The shift sign-extends, but the mask removes that. For 0xC0, shifting right by 7 gives
		// -1, and ANDing with 1 still yields 1.
		return (byte)((byte)(readByte(0) >> flagBitPos) & 0x01);
	}
	private void setFlag(int flagBitPos, byte value) {
		// The bit is ORed into the current byte, so this can set a bit but never clear one; a
		// value of 0 leaves the existing bit as it was. Value 1 at bit 6 on 0x80 gives 0xC0.
		writeByte(0, (byte)((byte)((byte)(value & 0x01) << flagBitPos) | (readByte(0))));
	}
	
	// SETTERS
	private void initFields(byte criticalErrorFlag, byte nonCriticalErrorFlag) {
		setCriticalErrorFlag(criticalErrorFlag);
		setNonCriticalErrorFlag(nonCriticalErrorFlag);
		rewind();
	}
	private void setCriticalErrorFlag(byte criticalErrorFlag) { setFlag(7, criticalErrorFlag); }
	private void setNonCriticalErrorFlag(byte nonCriticalErrorFlag) { setFlag(6, nonCriticalErrorFlag); }
}
