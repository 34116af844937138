/*
 * Simulator handler of the configuration messages (group 33) a device sends: routes each request
 * by message id and returns the response envelope, or null for none.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public class ConfigRequestRouter {

    /** The transactions the device opened, numbered from 1. */
    private static final AtomicInteger transactions = new AtomicInteger();

    /**
     * A route command opens a transaction: the reply names it, status 0; a targeted command ends
     * one: the reply repeats its id with status 0. Other messages get no reply.
     */
    public Envelope route(Envelope clientRequest) {
        Packet reply = null;
        if (clientRequest.packet instanceof RouteCommand) {
            RouteCommand route = (RouteCommand) clientRequest.packet;
            reply = new RoutedResponse(route.getTarget(), (short) 0, transactions.incrementAndGet(), route.getSource(),
                    route.getDirection(), route.getType());
        } else if (clientRequest.packet instanceof TargetedCommand) {
            TargetedCommand end = (TargetedCommand) clientRequest.packet;
            reply = new TargetedResponse(end.getTarget(), (short) 0, end.getTransactionId());
        }
        return reply != null ? new Envelope(clientRequest.address, clientRequest.command, reply, 0) : null;
    }
}
