/*
 * Reply (group 141, id 0x21) to a SimpleCommand: the module configuration status as the first int of the payload.
 */
package unnamed;

public class ConfigStatusResponse extends Packet {

    public ConfigStatusResponse(byte[] data, int len) {
        super(data, len);
    }

    /**
     * 1 when the module holds its configuration.
     */
    public int getResult() {
        return readInt(0);
    }
}
