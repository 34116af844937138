/*
 * POST handler of the simulator's local function API endpoint: the body names a function of the
 * HMI runtime. "reload" asks for the firmware reload that HmiService carries out on its next pass;
 * another name is refused.
 */
package unnamed;

public class FunctionRequestHandler implements RequestHandler {

	@Override
	public Response handle(String request) {
		String function = request.trim();
		if (!function.equals("reload")) {
			return new Response(404, Response.ContentType.JSON, "{\"error\":\"No function " + function.replace("\"", "") + ".\"}");
		}
		HmiSettings.getInstance().setReloadPending(true);
		return new Response(200, Response.ContentType.JSON, "{\"result\":\"reload\"}");
	}
}
