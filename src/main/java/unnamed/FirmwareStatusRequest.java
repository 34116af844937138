/*
 * Request (group 13, id 0x13) for the firmware transfer state of the module at a route; it has no payload.
 */
package unnamed;

public class FirmwareStatusRequest extends Packet {
    public FirmwareStatusRequest(int[] route) {
        super(route, (short) 13, (short) 0x13, 0);
    }

    public FirmwareStatusRequest(byte[] data, int len) {
        super(data, len);
    }
}
