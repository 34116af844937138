/*
 * Builds or reads a drive module record. The four-argument constructor creates a Packet from three
 * fixed arguments and writes the fields through the private setters; the no-argument constructor
 * keeps the Packet default. Getters and setters share the offsets byte 0, byte 3, short 4 and
 * short 6, so both sides must change together.
 */
package unnamed;

public class DriveModuleRecord extends Packet {
	
	/**
	 * Constructor for a new drive module record.
	 */
	public DriveModuleRecord() {
		super();
	}

	
	public DriveModuleRecord(byte edriveModuleId, byte autoVerifyOption, short gsDriveType, short modelType) {
		super((short) 1, (short) 158, 24);
		initFields(edriveModuleId, autoVerifyOption, gsDriveType, modelType);
	}
	
	
	public byte getEdriveModuleId() {
		return readByte(0);
	}
	
	
	public byte getAutoVerifyOption() {
		return readByte(3);
	}
	
	
	public short getGsDriveType() {
		return readShort(4);
	}
	
	
	public short getModelType() {
		return readShort(6);
	}


	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(super.toString());
		buf.append(", edriveModuleId=");
		buf.append(getEdriveModuleId());
		buf.append(", autoVerifyOption=");
		buf.append(getAutoVerifyOption());
		buf.append(", gsDriveType=");
		buf.append(getGsDriveType());
		buf.append(", modelType=");
		buf.append(getModelType());
		
		return buf.toString();
	}


	private void initFields(byte edriveModuleId, byte autoVerifyOption, short gsDriveType, short modelType) {
		setEdriveModuleId(edriveModuleId);
		setAutoVerifyOption(autoVerifyOption);
		setGsDriveType(gsDriveType);
		setModelType(modelType);
		// rewind runs only after the last field is written, as in the other record builders.
		rewind();
	}
	
	
	private void setEdriveModuleId(byte edriveModuleId) {
		writeByte(0, edriveModuleId);
	}
	
	
	private void setAutoVerifyOption(byte autoVerifyOption) {
		// Bytes 1 and 2 are skipped; no setter writes them.
		writeByte(3, autoVerifyOption);
	}
	
	
	private void setGsDriveType(short gsDriveType) {
		writeShort(4, gsDriveType);
	}
	
	
	private void setModelType(short modelType) {
		writeShort(6, modelType);
	}
	
}
