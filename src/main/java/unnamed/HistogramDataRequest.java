/*
 * Builds or reads a histogram data request with command 0x0007 and sub-command 0x0042. Its three
 * byte fields sit at offsets 0 (dataType), 1 (sampleSeq) and 3 (numSamples), and offset 2 is never
 * written. This follows the response layout, which keeps its status byte at offset 2.
 */
package unnamed;

public class HistogramDataRequest extends Packet {

	private HistogramDataRequest() {
	}

	public HistogramDataRequest(byte dataType, byte sampleSeq, byte numSamples) {
		// The argument 4 covers offsets 0 through 3, the last of which holds numSamples.
		super((short) 0x0007, (short) 0x0042, 4);
		initialize(dataType, sampleSeq, numSamples);
	}

	public HistogramDataRequest(byte[] packet, int packetOffset) {
		super(packet, packetOffset);
	}

	// (byte) dataType
	public byte getDataType() {
		return readByte(0);
	}

	// (byte) sampleSeq
	public byte getSampleSeq() {
		return readByte(1);
	}

	// (byte) numSamples
	public byte getNumSamples() {
		return readByte(3);
	}

	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append(super.toString());
		result.append(", dataType=");
		result.append(getDataType());
		result.append(", sampleSeq=");
		result.append(getSampleSeq());
		result.append(", numSamples=");
		result.append(getNumSamples());
		return result.toString();
	}

	private void initialize(byte dataType, byte sampleSeq, byte numSamples) {
		writeDataType(dataType);
		writeSampleSeq(sampleSeq);
		writeNumSamples(numSamples);
		// All three field writes happen before rewind, which runs last.
		rewind();
	}

	// (byte) dataType
	private void writeDataType(byte dataType) {
		writeByte(0, dataType);
	}

	// (byte) sampleSeq
	private void writeSampleSeq(byte sampleSeq) {
		writeByte(1, sampleSeq);
	}

	// (byte) numSamples
	private void writeNumSamples(byte numSamples) {
		// This is offset 3, not 2, so byte 2 stays untouched.
		writeByte(3, numSamples);
	}

}
