/*
 * Creates a MessageSource; SocketServlet calls it once per WebSocket connection.
 */
package unnamed;

public interface SourceFactory {
	
	MessageSource createSource();

}
