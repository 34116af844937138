/*
 * Decodes a received module reset reply; it has no value constructor and no setters. The first 8
 * bytes repeat the ModuleActionCommand layout (module ID int, then group, base, slot and action
 * code bytes), followed by an int reset time at offset 8 and an int action result at offset 12.
 */
package unnamed;

public class ModuleResetReply extends Packet {
    /**
     * Private and unused, leaving the byte-array constructor as the only way to create one.
     */
    @SuppressWarnings("unused")
    private ModuleResetReply() {
    }

    public ModuleResetReply(byte[] packetData, int payloadLen) {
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

    public int getModuleResetTime() {
        return readInt(8);
    }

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
        b.append(", moduleResetTime=");
        b.append(getModuleResetTime());
        b.append(", actionResult=");
        b.append(getActionResult());

        return b.toString();
    }
}
