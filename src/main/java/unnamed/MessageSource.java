/*
 * Push source of text messages; WebSocketEndpoint subscribes its sendMessage so that each message
 * goes to its peer.
 */
package unnamed;

import java.util.function.Consumer;

public interface MessageSource {
	
	void subscribe(Consumer<String> consumer);

	/** Stops giving messages to a consumer subscribed before; a source that keeps none has nothing to do. */
	default void unsubscribe(Consumer<String> consumer) {
	}

}
