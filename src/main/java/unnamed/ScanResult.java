/*
 * Result of one scan debug poll: the action it answers, its status code (0 when the action has
 * finished) and the rung where the CPU stands, when the reply names one.
 */
package unnamed;

public class ScanResult {
	private final int request;
	private int statusCode;
	private Breakpoint location;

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

	public Breakpoint getLocation() {
		return location;
	}

	public void setLocation(Breakpoint location) {
		this.location = location;
	}
}
