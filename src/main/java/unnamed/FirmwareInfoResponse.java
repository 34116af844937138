/*
 * Read-only view of a firmware information reply. The getters pull fixed offsets from the received
 * bytes: a status byte at 0, a slot count at 3, and four ints at 4, 8, 12 and 16. isSuccess maps
 * the status byte onto the private Status enum.
 */
package unnamed;

public class FirmwareInfoResponse extends Packet {
	public FirmwareInfoResponse(byte[] data, int offset) {
		super(data, offset);
	}

	public byte getStatus() {
		return readByte(0);
	}
	
	public boolean isSuccess() {
		// Compares the raw byte with the enum's position, so only a status byte of 0 counts as
		// success.
		return readByte(0) == Status.success.ordinal();
	}
	
	public byte getSlots() {
		return readByte(3);
	}

	public int getFwVersion() {
		return readInt(4);
	}
	
	public int getBaseId() {
		return readInt(8);
	}
	
	public int getPsId() {
		return readInt(12);
	}

	public int getCpuId() {
		return readInt(16);
	}

	public String toString() {
		return String.format("%s, status=%d, slots=%d, fwVer=0x%x, baseId=0x%x, psId=0x%x, cpuId=0x%x\n",
								super.toString(),
								getStatus(),
								getSlots(),
								getFwVersion(),
								getBaseId(),
								getPsId(),
								getCpuId());
	}
	
	
	/**
	 * Declaration order fixes the ordinals that isSuccess compares against, so reordering these
	 * constants changes which byte means success.
	 */
	private static  enum Status {
		success,
		
		firmwareError,
		
		hardwareError
	}
}
