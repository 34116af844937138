/*
 * A reply handler that can ask a running exchange with the PLC (such as system discovery) to stop.
 */
package unnamed;

public interface InterruptibleReplyTarget extends ReplyHandler {

    /** Whether the exchange should stop; by default it runs to its end. */
    default boolean isStopRequested() {
        return false;
    }
}
