/*
 * POST handler of the simulator's standard API endpoint.
 */
package unnamed;

public class SyncWebRequestHandler implements RequestHandler {

	@Override
	public Response handle(String request) {
		throw new UnsupportedOperationException("gap");
	}
}
