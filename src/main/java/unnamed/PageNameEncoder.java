/*
 * Encodes an HMI page name for use in a page URL: underscores become spaces, as in the names of the
 * exported page files, and the result is percent-encoded (a space becomes %20).
 */
package unnamed;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class PageNameEncoder {

	private PageNameEncoder() {
	}

	public static String encode(String pageName) {
		return URLEncoder.encode(pageName.replace("_", " "), StandardCharsets.UTF_8).replace("+", "%20");
	}
}
