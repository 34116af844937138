/*
 * Read-only view of a node configuration reply: node number at byte 0, a status byte at 1, the
 * Modbus address and register count as shorts at 2 and 4, then two bytes of configuration data per
 * register from offset 6.
 */
package unnamed;

public class NodeConfigReply extends Packet {
    public NodeConfigReply(byte[] data, int offset) {
        super(data, offset);
    }

    public byte getNodeNumber() {
        return readByte(0);
    }

    public short getModbusAddr() {
        return readShort(2);
    }

    public short getNumRegister() {
        return readShort(4);
    }

    /**
     * @return the configuration data for the node, or null if there are no registers.
     */
    public byte[] getConfigData() {
        // A count of zero or less gives null. Otherwise the length is twice the count, so 3
        // registers copy bytes 6 to 11.
        return (getNumRegister() > 0) ?
                copyPayload(6, getNumRegister() * 2) :
                null;
    }

    /**
     * Status 0 counts as idle and 127 as busy; any other value makes both checks false.
     */
    public boolean isIdle() {
        return getStatus() == 0;
    }

    public boolean isBusy() {
        return getStatus() == 127;
    }

    @Override
    public String toString() {
        return super.toString() +
                    ", nodeNumber=" + getNodeNumber() +
                    ", status=" + getStatus() +
                    ", modbusAddr=0x0" + Integer.toHexString(getModbusAddr()) +
                    ", numRegister=" + getNumRegister() +
                    ", configData=[" + HexFormat.format(getConfigData(), " ", 16) + "]";
    }

    private byte getStatus() {
        return readByte(1);
    }
}
