/*
 * Read-only view of a received base status reply: group and base at bytes 0 and 1, a status byte
 * at 3, then 32-bit module IDs and a version from offset 4 on. isBusy and isIdle compare the
 * status byte with 2 and 0, so any other value makes both false.
 */
package unnamed;

public class BaseStatusReply extends Packet {
    public BaseStatusReply(byte[] data, int offset) {
        super(data, offset);
    }

    public byte getGroupNumber() {
        return readByte(0);
    }

    public byte getBaseNumber() {
        return readByte(1);
    }

    public byte getBaseStatus() {
        return readByte(3);
    }

    public boolean isBusy() {
        return getBaseStatus() == 2;
    }

    public boolean isIdle() {
        return getBaseStatus() == 0;
    }

    /**
     * Get the module ID of the BASECOP module.
     */
    public int getBasecopModId() {
        return readInt(4);
    }

    public int getBasecopVersion() {
        return readInt(8);
    }

    /**
     * Get the module ID of the CPU module.
     */
    public int getCpuModId() {
        return readInt(12);
    }

    /**
     * Get the module IDs of the slots in the base.
     */
    public int[] getSlotModIds() {
        // Reads an int array from byte 16 onward; its length depends on readIntArray and on the
        // received data.
        return readIntArray(16);
    }

    /**
     * Get the module ID of the BASECOP module followed by
     * the module IDs read as unsigned shorts from offset 8.
     */
    public int[] getModIds() {
        // The unsigned-short array starts at byte 8, the same bytes getBasecopVersion reads as an
        // int. The result is the BASECOP ID at index 0 followed by every short, so it is always
        // one element longer than that array.
        int nBasecopId = readInt(4);
        int[] iaSlotModIds = readUnsignedShortArray(8);

        int[] iaModIds = new int[iaSlotModIds.length + 1];
        iaModIds[0] = nBasecopId;
        System.arraycopy(iaSlotModIds, 0, iaModIds, 1, iaSlotModIds.length);

        return iaModIds;
    }

    @Override
    public String toString() {
        String s = super.toString() +
                ", groupNumber=" + getGroupNumber() +
                ", baseNumber=" + getBaseNumber() +
                ", basecopModId=" + getBasecopModId() +
                ", cpuModId=" + getCpuModId() +
                ", slotModIds=[";

        int[] iaSlots = getSlotModIds();

        for (int i = 0; i < iaSlots.length; i++) {
            s += iaSlots[i] + ", ";
        }

        s += "]";
        return s;
    }
}
