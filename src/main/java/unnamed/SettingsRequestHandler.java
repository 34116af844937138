/*
 * Simulator handler of the settings messages (group 13) a device sends; returns the response envelope, or null for none.
 */
package unnamed;

public class SettingsRequestHandler {

    /** A LED command is answered with its LED and function, status 0; other messages get no reply. */
    public Envelope handle(Envelope clientRequest) {
        if (!(clientRequest.packet instanceof LedSetCommand)) {
            return null;
        }
        LedSetCommand led = (LedSetCommand) clientRequest.packet;
        LedStatusReply reply = new LedStatusReply(0, led.getLedType(), led.getLedControlFunction(),
                HexFormat.format(led.getMacAddressBytes(), " ", 16));
        return new Envelope(clientRequest.address, clientRequest.command, reply, 0);
    }
}
