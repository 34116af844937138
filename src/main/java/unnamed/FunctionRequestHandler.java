/*
 * POST handler of the simulator's local function API endpoint.
 */
package unnamed;

public class FunctionRequestHandler implements RequestHandler {

	@Override
	public Response handle(String request) {
		throw new UnsupportedOperationException("gap");
	}
}
