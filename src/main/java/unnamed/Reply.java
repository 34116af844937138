/*
 * Reply to a PLC request: an int status code (0 is success) and an optional data object. The
 * dispatcher hands it to the request's ReplyHandler.
 */
package unnamed;

public class Reply {
	private int status;
	private Object data;

	public Reply() {
	}

	public Reply(int status) {
		this.status = status;
	}

	public Reply(int status, Object data) {
		this.status = status;
		this.data = data;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/**
	 * The status under the name the transfer and find callers read it by.
	 */
	public int getRequestId() {
		return status;
	}
}
