/*
 * Carries a system id. The int constructor builds a packet with codes 7 and 81, writes the id at
 * offset 0 and then rewinds; the byte constructor wraps received data.
 */
package unnamed;

public class AcknowledgeAlarmRequest extends Packet {

	private AcknowledgeAlarmRequest(){}

	public AcknowledgeAlarmRequest(int systemId) {
		// Four bytes hold the single int id.
		super((short)7, (short)81, 4);
        initSystemId(systemId);
	}

	public AcknowledgeAlarmRequest(byte[] data, int offset) {
		super(data, offset);
	}

	public long getSystemId() {
		return readInt(0);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append(", systemId=");
		sb.append("0x" + Long.toHexString(getSystemId()));
		return sb.toString();
	}

    private void initSystemId(int systemId) {
        writeInt(0, systemId);
        rewind();
    }
}
