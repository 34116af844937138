/*
 * Decodes a received module file reply whose first 8 bytes match the ModuleActionCommand layout,
 * followed by an int file-name length at offset 8 and that many name bytes starting at 12. Only
 * the byte-array constructor is public.
 */
package unnamed;

public class ModuleFileReply extends Packet {
    @SuppressWarnings("unused")
    private ModuleFileReply() {
    }

    public ModuleFileReply(byte[] packetData, int payloadLen) {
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
     * Copies getFileNameLength() bytes from offset 12 and decodes them with the platform default
     * charset; for example, a length of 7 reads offsets 12–18.
     */
    public String getFileName() {
        byte[] fileBytes = copyPayload(12, getFileNameLength());
        return new String(fileBytes);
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

        // The name is appended only for a positive length, so a zero length adds no fileName
        // entry.
        if(getFileNameLength() > 0){
            b.append(", fileName=");
            b.append(getFileName());
        }

        return b.toString();
    }
}
