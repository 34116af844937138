/*
 * Jetty WebSocket endpoint that forwards every message from its MessageSource to the connected
 * peer. It subscribes in the constructor and unsubscribes when the peer's socket closes, and
 * sendMessage writes through the session that onConnect stores.
 */
package unnamed;

import java.io.IOException;
import java.util.function.Consumer;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketConnect;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;

@WebSocket
public class WebSocketEndpoint {

	private MessageSource messageSource;
	private Session session;
	private final Consumer<String> subscriber = this::sendMessage;

	public WebSocketEndpoint(MessageSource messageSource) {
		this.messageSource = messageSource;
		this.messageSource.subscribe(subscriber);
	}

	@OnWebSocketConnect
	public void onConnect(Session session) {
		this.session = session;
	}

	@OnWebSocketClose
	public void onClose(int statusCode, String reason) {
		this.messageSource.unsubscribe(subscriber);
	}

	public void sendMessage(String msg) {
		if (session == null) {
			return;
		}
		System.out.println("Sending message: " + msg);
		System.out.println("Peer: " + session.getRemote());
		try {
			// Sends the text as one WebSocket message; an IOException is printed and that message
			// is dropped.
			session.getRemote().sendString(msg);
		} catch (IOException e) {
			e.printStackTrace(System.err);
		}
	}
}
