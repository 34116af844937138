/*
 * Reads a histogram data response made of four header bytes, dataType, sampleSeq, status and
 * numSamples at offsets 0–3, followed by numSamples fixed-size samples starting at offset 4.
 */
package unnamed;

public class HistogramDataResponse extends Packet {

	private HistogramDataResponse() {
	}

	public HistogramDataResponse(byte[] packet, int packetOffset) {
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

// (byte) status

	public byte getStatus() {
		return readByte(2); 
	}

// (byte) numSamples

	public byte getNumSamples() {
		return readByte(3); 
	}

// (byte) array dataSamples; each sample is 16 bytes for data type 0, else 20 bytes

	public byte[] getDataSamples() {
		// With dataType 0 and numSamples 3, this copies 48 bytes from offset 4, and with dataType
		// 1 and the same count it copies 60 bytes. The count comes from the header byte, not from
		// the payload length.
		int sampleSize = (getDataType() == 0) ? 16 : 20;
		return copyPayload(4, getNumSamples() * sampleSize);
	}

	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append(super.toString());
		result.append(", dataType=");
		result.append(getDataType());
		result.append(", sampleSeq=");
		result.append(getSampleSeq());
		result.append(", status=");
		result.append(getStatus());
		result.append(", numSamples=");
		result.append(getNumSamples());
		result.append(", dataSamples=[");
		result.append(HexFormat.format(getDataSamples(), " ", 16));
		result.append("]");
		return result.toString();
	}

}
