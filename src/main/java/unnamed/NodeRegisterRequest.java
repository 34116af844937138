/*
 * Builds or parses a six-byte request: node number at byte 0, bReserved at byte 1, a Modbus
 * address at bytes 2 and 3 and a register count at bytes 4 and 5.
 */
package unnamed;

public class NodeRegisterRequest extends Packet {
    public NodeRegisterRequest(byte bNodeNumber, short sModbusAddr, short sNumRegister, byte bReserved) {
        super((short) 1, (short) 129, 6);
        // Fields are written in offset order, not parameter order, and rewind runs only after all
        // four writes.
        writeByte(0, bNodeNumber);
        writeByte(1, bReserved);
        writeShort(2, sModbusAddr);
        writeShort(4, sNumRegister);
        rewind();
    }

    public NodeRegisterRequest(byte[] data, int offset) {
        super(data, offset);
    }

    public byte getNodeNumber()        { return readByte(0); }
    public short getModbusAddr() { return readShort(2); }
    public short getNumRegister()    { return readShort(4); }

    @Override
    public String toString() {
        // The fixed 0x0 prefix is followed by unpadded hex digits, and a negative short is
        // sign-extended, so 0xFFFF prints as 0x0ffffffff.
        String s = super.toString() + 
                    ", nodeNumber=" + getNodeNumber() +
                    ", modbusAddr=0x0" + Integer.toHexString(getModbusAddr()) +
                    ", numRegister=" + getNumRegister();
        return s;
    }
}
