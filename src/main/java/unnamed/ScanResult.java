/*
 * Result of one scan debug poll: the action it answers and its status code (0 when the action has
 * finished).
 */
package unnamed;

public class ScanResult {
	private final int request;
	private int statusCode;

	public ScanResult(int request, int statusCode) {
		this.request = request;
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatus(int statusCode) {
		this.statusCode = statusCode;
	}
}
