/*
 * Creates the message source behind the simulator's /webapi web socket endpoint.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class PageHandlerFactory implements SourceFactory {

	/** The peers of every open /webapi socket, each told every tag stream block as JSON. */
	private static final List<Consumer<String>> peers = new CopyOnWriteArrayList<>();
	/** The JSON last handed to the sockets. */
	private static volatile String latest = "{}";

	@Override
	public MessageSource createSource() {
		return new MessageSource() {
			@Override
			public void subscribe(Consumer<String> consumer) {
				peers.add(consumer);
			}

			@Override
			public void unsubscribe(Consumer<String> consumer) {
				peers.remove(consumer);
			}
		};
	}

	/**
	 * Hands one block of the binary tag stream (head and body) to the open sockets as the JSON
	 * text that the exported pages read, and returns that text.
	 */
	public static String publish(byte[] tagStream) {
		String json = new String(BinaryCodec.convertTags(tagStream));
		latest = json;
		peers.forEach(peer -> peer.accept(json));
		return json;
	}

	/** The JSON last handed to the sockets, "{}" before any. */
	public static String latest() {
		return latest;
	}
}
