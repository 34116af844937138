/*
 * Holds the status code, MIME type and body that ApiServlet writes back; the enum maps each
 * content kind to its header value.
 */
package unnamed;

public class Response {
	
	public static enum ContentType {

		JSON("application/json"),
		/**
		 * TEXT maps to text/html, not text/plain.
		 */
		TEXT("text/html");

		private String contentType;
		
		ContentType(String contentTypeTag) {
			this.contentType = contentTypeTag;
		}
		
		public String getContentType() {
			return this.contentType;
		}
		
	}
	
	public int code;
	public String contentType;
	public String body;

	public Response(int code, Response.ContentType type, String body) {
		this.code = code;
		// The type must be non-null, because its header string is read at construction.
		this.contentType = type.getContentType();
		this.body = body;
	}

}
