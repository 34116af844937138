/*
 * Request (group 13, id 0x12) that ends a transfer to the PLC (mode 0) or from it (mode 1) of one
 * type of data, optionally restricted to a number of variables or an area id with a variable
 * name, and optionally routed to a module.
 */
package unnamed;

public class TransferDoneRequest extends Packet {

    public TransferDoneRequest(byte mode, byte type) {
        this(null, mode, type);
    }

    public TransferDoneRequest(byte mode, byte type, int count, String variableName) {
        this(null, mode, type, count, variableName);
    }

    public TransferDoneRequest(int[] route, byte mode, byte type) {
        super(route, (short) 13, (short) 0x12, 4);
        writeByte(0, mode);
        writeByte(1, type);
        rewind();
    }

    public TransferDoneRequest(int[] route, byte mode, byte type, int count, String variableName) {
        this(route, mode, type, count, variableName.getBytes());
    }

    private TransferDoneRequest(int[] route, byte mode, byte type, int count, byte[] name) {
        super(route, (short) 13, (short) 0x12, 12 + name.length);
        writeByte(0, mode);
        writeByte(1, type);
        writeInt(4, count);
        writeInt(8, name.length);
        writeBytes(12, name);
        rewind();
    }

    public TransferDoneRequest(byte[] data, int len) {
        super(data, len);
    }
}
