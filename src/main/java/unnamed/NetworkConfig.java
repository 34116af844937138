/*
 * Reads a network configuration from a received buffer: a 16-byte IP field at offset 0, a 4-byte
 * mask at 16 and a port short at 20.
 */
package unnamed;

import java.util.Arrays;

public class NetworkConfig extends Packet {

	public NetworkConfig(byte[] aBuffer, int aOffset) {
		super(aBuffer, aOffset);
	}

	public byte[] getIp() {
		return copyPayload(0, 16);
	}

	public byte[] getMask() {
		return copyPayload(16, 4);
	}


	public short getPort() {
		// The port comes back as a signed short, so any port from 32768 up reads as negative.
		return readShort(20);
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(super.toString());
		buffer.append(", IP=");
		buffer.append(Arrays.toString(getIp()));
		buffer.append(", Mask=");
		buffer.append(Arrays.toString(getMask()));
		buffer.append(", Port=");
		buffer.append(getPort());

		return buffer.toString();
	}

}
