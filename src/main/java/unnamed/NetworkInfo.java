/*
 * Reads network information from a received buffer as raw byte arrays laid out back to back: MAC
 * at 0 (6 bytes), IP at 6 (16), mask at 22 (4), gateway at 26 (16) and name at 42 (64), ending at
 * offset 105. Unlike DeviceInfo, there is no port between the mask and the gateway.
 */
package unnamed;

public class NetworkInfo extends Packet {

	public NetworkInfo(byte[] aBuffer, int aOffset) {
		super(aBuffer, aOffset);
	}

	public byte[] getMac() {
		return copyPayload(0, 6);
	}

	public byte[] getIp() {
		return copyPayload(6, 16);
	}

	public byte[] getMask() {
		return copyPayload(22,
				4);
	}

	public byte[] getGateway() {
		return copyPayload(26,
				16);
	}

	public byte[] getName() {
		return copyPayload(
				42,
				64);
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(super.toString());
		buffer.append(", MAC=");
		buffer.append(java.util.Arrays.toString(getMac()));
		buffer.append(", IP=");
		buffer.append(java.util.Arrays.toString(getIp()));
		buffer.append(", Mask=");
		buffer.append(java.util.Arrays.toString(getMask()));
		buffer.append(", GATEWAY=");
		buffer.append(java.util.Arrays.toString(getGateway()));
		buffer.append(", NAME=");
		buffer.append(java.util.Arrays.toString(getName()));

		return buffer.toString();
	}

}
