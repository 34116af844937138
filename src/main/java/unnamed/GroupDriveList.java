/*
 * Reads two fixed-size byte lists from a received buffer: 100 group bytes from offset 0 and 99
 * drive bytes from offset 100. toString prints both lists as signed decimal values.
 */
package unnamed;

public class GroupDriveList extends Packet {

	public GroupDriveList(byte[] aBuffer, int aOffset) {
		super(aBuffer, aOffset);
	}

	public byte[] getGroups() {
		return copyPayload(0, 100);
	}

	public byte[] getEdrives() {
		return copyPayload(100, 99);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(super.toString());

		sb.append(", grups=[");
		byte[] gr = getGroups();
		for (int i = 0; i < 100; i++) {
			sb.append(gr[i] + ", ");
		}
		sb.append("], edrives=[");
		byte[] ed = getEdrives();
		// This loop stops at whichever is smaller, the length of the copied array or 99.
		for (int i = 0; i < Math.min(ed.length, 99); i++) {
			sb.append(ed[i] + ", ");
		}
		sb.append("]");

		return sb.toString();
	}

}
