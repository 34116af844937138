/*
 * Reads drive information from a received buffer: a module id byte at offset 0, then two shorts,
 * the drive type at 4 and the model type at 6. Bytes 1 to 3 are not read.
 */
package unnamed;

public class EdriveInfo extends Packet {

	public EdriveInfo() {
	}

	public EdriveInfo(byte[] aBuffer, int aOffset) {
		super(aBuffer, aOffset);
	}

	public byte getEdriveModuleId() {
		return readByte(0);
	}

	public short getGsDriveType() {
		return readShort(4);
	}

	public short getModelType() {
		return readShort(6);
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(super.toString());
		buffer.append(", edriveModuleId=");
		buffer.append(getEdriveModuleId());
		buffer.append(", gsDriveType=");
		buffer.append(getGsDriveType());
		buffer.append(", modelType=");
		buffer.append(getModelType());

		return buffer.toString();
	}

}
