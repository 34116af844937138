/*
 * Simulator handler of the settings messages (group 13) a device sends; returns the response envelope, or null for none.
 */
package unnamed;

public class SettingsRequestHandler {

    public Envelope handle(Envelope clientRequest) {
        throw new UnsupportedOperationException("gap");
    }
}
