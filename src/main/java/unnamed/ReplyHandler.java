/*
 * Callback that receives the Reply of a sent Request, together with the object the request was
 * sent for (usually the project link).
 */
package unnamed;

public interface ReplyHandler {
	void handleReply(Object source, Reply reply);
}
