/*
 * POST handler of the simulator's standard API endpoint: the simulator posts a block of the binary
 * tag stream (head and body) as hexadecimal text, each byte a number with spaces between, as
 * HexFormat writes it; the handler hands it on to the open /webapi sockets through
 * PageHandlerFactory and answers with the JSON the pages were sent.
 */
package unnamed;

public class SyncWebRequestHandler implements RequestHandler {

	@Override
	public Response handle(String request) {
		byte[] tagStream;
		try {
			tagStream = HexFormat.parseHex(request, " ", 16);
		} catch (NumberFormatException e) {
			return new Response(400, Response.ContentType.JSON, "{\"error\":\"The tag stream is not hexadecimal text.\"}");
		}
		return new Response(200, Response.ContentType.JSON, PageHandlerFactory.publish(tagStream));
	}
}
