/*
 * Builds or parses a port configuration write packet with codes 1 and 27. The building constructor
 * sizes the packet and then init writes each field at its fixed offset before calling rewind. The
 * parsing constructor wraps received bytes, and the getters read the same offsets back.
 */
package unnamed;

public class PortConfigWriteRequest extends Packet {

	public PortConfigWriteRequest(
			byte groupNumber, byte baseNumber, byte slotNumber, byte portId,
			int frequency, short configDataSize, byte[] configData) {
		// Twelve fixed bytes precede the config data: four single bytes, the frequency int at 4,
		// two bytes at 8 to 9 that nothing here writes, and the size short at 10. For example,
		// configDataSize 20 gives 32.
		super((short)1, (short)27, 12 + configDataSize);
		init(groupNumber, baseNumber, slotNumber, portId,
				frequency, configDataSize, configData);
	}
	
	public PortConfigWriteRequest(byte[] data, int offset) {
		super(data, offset);
	}
	
	public byte getGroupNumber() {
		return readByte(0);
	}

	public byte getBaseNumber() {
		return readByte(1);
	}

	public byte getSlotNumber() {
		return readByte(2);
	}
	
	public byte getPortId() {
		return readByte(3);
	}
	
	public short getConfigDataSize() {
		return readShort(10);
	}
	
	public byte[] getConfigData() {
		// Reads as many bytes as the stored size field gives, not the length of any array,
		// starting right after the twelve fixed bytes.
		return copyPayload(12, getConfigDataSize());
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());

		sb.append(", groupNumber=");
		sb.append(getGroupNumber());

		sb.append(", baseNumber=");
		sb.append(getBaseNumber());

		sb.append(", slotNumber=");
		sb.append(getSlotNumber());
		
		sb.append(", portId=");
		sb.append(getPortId());
		
		sb.append(", configDataSize=");
		sb.append(getConfigDataSize());
		
		sb.append(", configData=[");
		sb.append(HexFormat.format(getConfigData(), " ", 16));
		sb.append("]");
		
		return sb.toString();
	}

	private void setGroupNumber(byte groupNumber) {
		writeByte(0, groupNumber);
	}

	private void setBaseNumber(byte baseNumber) {
		writeByte(1, baseNumber);
	}

	private void setSlotNumber(byte slotNumber) {
		writeByte(2, slotNumber);
	}
	
	private void setPortId(byte portId) {
		writeByte(3, portId);
	}
	
	private void setFrequency(int frequency) {
		writeInt(4, frequency);
	}
	
	private void setConfigDataSize(short configDataSize) {
		writeShort(10, configDataSize);
	}
	
	private void setConfigData(byte[] configData) {
		// Copies the whole array, so its length sets how many bytes land at offset 12.
		writeBytesCount(12, configData, configData.length);
	}
	
	private void init(
			byte groupNumber, byte baseNumber, byte slotNumber, byte portId,
			int frequency, short configDataSize, byte[] configData) {
		setGroupNumber(groupNumber);
		setBaseNumber(baseNumber);
		setSlotNumber(slotNumber);
		setPortId(portId);
		setFrequency(frequency);
		setConfigDataSize(configDataSize);
		setConfigData(configData);
		
		// Runs only after every field has been written.
		rewind();
	}
}
