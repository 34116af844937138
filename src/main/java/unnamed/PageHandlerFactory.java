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

	@Override
	public MessageSource createSource() {
		return peers::add;
	}

	/**
	 * Hands one block of the binary tag stream (head and body) to the open sockets as the JSON
	 * text that the exported pages read.
	 */
	public static void publish(byte[] tagStream) {
		String json = new String(BinaryCodec.convertTags(tagStream));
		peers.forEach(peer -> peer.accept(json));
	}
}
