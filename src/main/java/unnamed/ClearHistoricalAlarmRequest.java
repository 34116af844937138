package unnamed;

/**
 * Request with codes 7 and 70 that carries a long system id. The constructor sizes the packet, and
 * setSystemId writes the id and then rewinds.
 */
public class ClearHistoricalAlarmRequest extends Packet {

	private ClearHistoricalAlarmRequest(){}

	public ClearHistoricalAlarmRequest(long systemId) {
		// Twelve bytes, of which the long takes offsets 4 to 11.
		super((short)7, (short)70, 3*4);

		setSystemId(systemId);
	}

	public long getSystemId() {
		return readLong(1*4);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());

		sb.append(", systemId=");
		sb.append("0x" + Long.toHexString(getSystemId()));

		return sb.toString();
	}

	private void setSystemId(long systemId) {
		writeSystemId(systemId);
		rewind();
	}

	private void writeSystemId(long systemId) {
		writeLong(1*4, systemId);
	}

}
