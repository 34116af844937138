/*
 * Decodes a received module file result: the ModuleActionCommand fields in bytes 0–7, an int
 * file-name length at 8 and an int action result at 12. Unlike ModuleFileReply, no name bytes are
 * read, so offset 12 holds the result rather than the start of a name.
 */
package unnamed;

public class ModuleFileResult extends Packet {
    @SuppressWarnings("unused")
    private ModuleFileResult() {
    }

    public ModuleFileResult(byte[] packetData, int payloadLen) {
        super(packetData, payloadLen);
    }

    public int getModuleId() {
        return readInt(0);
    }

    public byte getGroupNumber() {
        return readByte(4);
    }

    public byte getBaseNumber() {
        return readByte(5);
    }

    public byte getSlotNumber() {
        return readByte(6);
    }

    public byte getActionCode() {
        return readByte(7);
    }

    public int getFileNameLength() {
        return readInt(8);
    }

    /**
     * Reads offset 12 whatever getFileNameLength returns.
     */
    public int getActionResult() {
        return readInt(12);
    }

    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append(super.toString());
        b.append(", moduleId=");
        b.append(getModuleId());
        b.append(", groupNumber=");
        b.append(getGroupNumber());
        b.append(", baseNumber=");
        b.append(getBaseNumber());
        b.append(", slotNumber=");
        b.append(getSlotNumber());
        b.append(", actionCode=");
        b.append(getActionCode());
        b.append(", fileNameLen=");
        b.append(getFileNameLength());
        b.append(", actionResult=");
        b.append(getActionResult());

        return b.toString();
    }
}
