/*
 * Callback that receives the Reply of a sent Request, together with the object the request was
 * sent for (usually the project link). Poll workers also accept one as their notify target.
 */
package unnamed;

public interface ReplyHandler extends NotifyTarget {
	void handleReply(Object source, Reply reply);
}
