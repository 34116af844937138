/*
 * Builds or decodes a 4-byte action payload whose only field is a short action code at offset 0;
 * bytes 2 and 3 are left unwritten when building.
 */
package unnamed;

public class ActionCommand extends Packet {
    public ActionCommand(short action) {
        super((short) 13,
              (short) 34,
              4);

        initialize(action);
    }

    public ActionCommand(byte[] packetData, int payloadLen) {
        super(packetData, payloadLen);
    }

    /**
     * Reads the short at offset 0, the same place setAction writes it.
     */
    public short getAction() {
        return readShort(0);
    }

    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append(super.toString());
        b.append(", action=");
        b.append(getAction());

        return b.toString();
    }

    private void initialize(short action) {
        setAction(action);
        rewind();
    }

    private void setAction(short action) {
        writeShort(0, action);
    }
}
