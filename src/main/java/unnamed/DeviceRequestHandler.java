/*
 * Simulator handler of the device messages (group 15) a device sends; returns the response envelope, or null for none.
 */
package unnamed;

public class DeviceRequestHandler {

    public Envelope handle(Envelope clientRequest) {
        throw new UnsupportedOperationException("gap");
    }
}
