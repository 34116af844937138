/*
 * Push source of text messages; WebSocketEndpoint subscribes its sendMessage so that each message
 * goes to its peer.
 */
package unnamed;

import java.util.function.Consumer;

public interface MessageSource {
	
	void subscribe(Consumer<String> consumer);

}
