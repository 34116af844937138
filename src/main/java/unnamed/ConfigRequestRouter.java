/*
 * Simulator handler of the configuration messages (group 33) a device sends: routes each request
 * by message id and returns the response envelope, or null for none.
 */
package unnamed;

public class ConfigRequestRouter {

    public Envelope route(Envelope clientRequest) {
        throw new UnsupportedOperationException("gap");
    }
}
