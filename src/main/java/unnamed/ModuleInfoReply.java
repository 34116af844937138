/*
 * Read-only view of a module info reply: group, base, slot and status in bytes 0 to 3, a module ID
 * at 4, a version at 8 and a 128-byte I2C block from 12. isIdle is true only for status 0.
 */
package unnamed;

public class ModuleInfoReply extends Packet {
    private ModuleInfoReply() {}

    public ModuleInfoReply(byte[] data, int offset) {
        super(data, offset);
    }

    public byte getGroupNumber() {
        return readByte(0);
    }

    public byte getBaseNumber() {
        return readByte(1);
    }

    public byte getSlotNumber() {
        return readByte(2);
    }

    public byte getStatus() {
        return readByte(3);
    }

    public boolean isIdle() {
        return getStatus() == 0;
    }

    public int getModuleId() {
        return readInt(4);
    }

    public int getModuleVersion() {
        return readInt(8);
    }

    public byte[] getModuleI2cData() {
        return copyPayload(12, 128);
    }

    @Override
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append(super.toString())
                .append(", groupNumber=").append(getGroupNumber())
                .append(", baseNumber=").append(getBaseNumber())
                .append(", slotNumber=").append(getSlotNumber())
                .append(", moduleId=").append(getModuleId());

        // A module ID of 0 keeps the version and the I2C data out of the text, so such replies
        // print only the address fields and the ID.
        if (getModuleId() != 0) {
            buff.append(", moduleVersion=").append(getModuleVersion())
                .append(", moduleI2cData=").append(HexFormat.format(getModuleI2cData(), " ", 16));
        }

        return buff.toString();
    }
}
