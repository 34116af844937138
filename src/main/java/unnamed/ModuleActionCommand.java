/*
 * Builds or decodes an 8-byte module action payload: an int module ID at offset 0, then one byte
 * each for group, base, slot and action code at offsets 4 to 7. The value constructor writes every
 * field through private setters and then calls rewind, while the byte-array constructor only wraps
 * received data for the getters.
 */
package unnamed;

public class ModuleActionCommand extends Packet {
    /**
     * Private and never called, so instances come only from the two public constructors.
     */
    @SuppressWarnings("unused")
    private ModuleActionCommand() {
    }

    public ModuleActionCommand(int moduleId, byte groupNumber, byte baseNumber,
                               byte slotNumber, byte actionCode)
    {
        super((short) 69,
              (short) 18,
              8);
        initialize(moduleId, groupNumber, baseNumber, slotNumber, actionCode);
    }

    /**
     * Used for received data; no fields are written here, so the getters return whatever the bytes
     * hold.
     */
    public ModuleActionCommand(byte[] packetData, int payloadLen) {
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

        return b.toString();
    }

    /**
     * All five fields are written before rewind, so rewind runs only once the whole payload is
     * filled in.
     */
    private void initialize(int moduleId, byte groupNumber, byte baseNumber,
                            byte slotNumber, byte actionCode)
    {
        setModuleId(moduleId);
        setGroupNumber(groupNumber);
        setBaseNumber(baseNumber);
        setSlotNumber(slotNumber);
        setActionCode(actionCode);
        rewind();
    }

    private void setModuleId(int moduleId) {
        writeInt(0, moduleId);
    }

    private void setGroupNumber(byte groupNumber) {
        writeByte(4, groupNumber);
    }

    private void setBaseNumber(byte baseNumber) {
        writeByte(5, baseNumber);
    }

    private void setSlotNumber(byte slotNumber) {
        writeByte(6, slotNumber);
    }

    private void setActionCode(byte actionCode) {
        writeByte(7, actionCode);
    }
}
