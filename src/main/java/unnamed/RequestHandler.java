/*
 * Callback that turns one request string into a Response, which ApiServlet then writes back to the
 * client.
 */
package unnamed;

public interface RequestHandler {
	
	Response handle(String request);

}
