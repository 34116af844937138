package unnamed;

/**
 * Builds or parses a sample configuration request with codes 7 and 64. The data type chooses how
 * many long target ids follow: 6 when it is 0, otherwise 3. The constructor, the getters and
 * toString each repeat that test, so they all agree on the count. init writes every field and then
 * rewinds.
 */
public class SampleConfigRequest  extends Packet  {

	private SampleConfigRequest(){}

	public SampleConfigRequest(byte dataType, byte collectType,
			short numSamples, long enableSysId, long[] targetSysIds) {
		// Sixteen fixed bytes, then the target ids. For example, a data type of 0 gives 16 + 6*8 =
		// 64, and any other type gives 16 + 3*8 = 40.
		super((short)7, (short)64, 16 + (((dataType==0)? 6:3)*8));
		init(dataType, collectType, numSamples, enableSysId, targetSysIds);
	}

	public SampleConfigRequest(byte[] data, int offset) {
		super(data, offset);
	}

	public byte getDataType() {
		return readByte(0);
	}
	public byte getCollectType() {
		return readByte(1);
	}
	public short getNumSamples() {
		return readShort(2);
	}
	public long getEnableSysId() {
		return readLong(8);
	}
	public long[] getTargetSysIds() {
		// The count comes from the stored data type, so it matches what setTargetSysIds wrote.
		return readLongArray(16, (getDataType()==0)? 6:3);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		
		sb.append(", dataType=");
		sb.append(getDataType());

		sb.append(", collectType=");
		sb.append(getCollectType());

		sb.append(", numSamples=");
		sb.append(getNumSamples());

		sb.append(", enableSysId=0x");
		sb.append(Long.toHexString(getEnableSysId()));

		sb.append(", targetSysIds=");
		sb.append("[");
		long[] targetSystemsIds = getTargetSysIds();
		// Repeats the data type test, so the loop stays within the array that getTargetSysIds
		// returned.
		for (int i = 0, size = ((getDataType()==0)? 6:3); i < size; i++) {
			sb.append("0x" + Long.toHexString(targetSystemsIds[i]) + ", ");
		}
		sb.append("]");
		return sb.toString();
	}

	private void setDataType(byte dataType) {
		writeByte(0, dataType);
	}
	private void setCollectType(byte collectType) {
		writeByte(1, collectType);
	}
	private void setNumSamples(short numSamples) {
		writeShort(2, numSamples);
	}
	/**
	 * The enable id starts at offset 8; bytes 4 to 7 are not written by this class.
	 */
	private void setEnableSysId(long enableSysId) {
		writeLong(8, enableSysId);
	}
	private void setTargetSysIds(byte dataType, long[] targetSysIds) {
		// Takes the data type as an argument instead of reading it back, so it does not depend on
		// setDataType running first.
		writeLongsCount(16, targetSysIds, (dataType==0)? 6:3);
	}
	private void init(byte dataType, byte collectType,
			short numSamples, long enableSysId, long[] targetSysIds) {
		setDataType(dataType);
		setCollectType(collectType);
		setNumSamples(numSamples);
		setEnableSysId(enableSysId);
		setTargetSysIds(dataType, targetSysIds);

		rewind();
	}

}
