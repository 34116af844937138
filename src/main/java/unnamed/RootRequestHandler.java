/*
 * GET handler shared by the simulator's API endpoints: answers the tag values last handed to the
 * /webapi sockets. The request is ApiServlet's parameter list ("id:4,7;"); the "id" values name
 * the tags to answer, and with no ids every value is answered. A tag not in the stream is left out.
 */
package unnamed;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class RootRequestHandler implements RequestHandler {

	@Override
	public Response handle(String request) {
		JsonObject values = JsonParser.parseString(PageHandlerFactory.latest()).getAsJsonObject().getAsJsonObject(TagStreamBlock.TAG_BODY.getTagName());
		values = values != null ? values : new JsonObject();
		JsonObject answer = values;
		for (String parameter : request.split(";")) {
			if (parameter.startsWith("id:")) {
				answer = new JsonObject();
				for (String id : parameter.substring(3).split(",")) {
					if (values.has(id)) {
						answer.add(id, values.get(id));
					}
				}
			}
		}
		return new Response(200, Response.ContentType.JSON, answer.toString());
	}
}
