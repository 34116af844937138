/*
 * GET handler shared by the simulator's API endpoints.
 */
package unnamed;

public class RootRequestHandler implements RequestHandler {

	@Override
	public Response handle(String request) {
		throw new UnsupportedOperationException("gap");
	}
}
