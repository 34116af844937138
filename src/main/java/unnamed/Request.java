/*
 * A request for a PLC: the command, the target it goes to (the project link or PLC), the command's
 * data and the handler that receives the Reply. Requests are queued on a dispatcher's Channel;
 * two requests of the same command, target, data and handler are equal, so a poller finds its read
 * still pending there (Channel.contains) instead of queueing it again.
 */
package unnamed;

import com.renlalio.common.model.system.SystemTypes.SystemCommand;

import java.util.Objects;

public class Request {
	private Object target;
	private SystemCommand command;
	private Object data;
	private ReplyHandler replyHandler;
	private int requestId;

	public Request() {
	}

	public Request(Object target, SystemCommand command, Object data, ReplyHandler replyHandler) {
		this.target = target;
		this.command = command;
		this.data = data;
		this.replyHandler = replyHandler;
	}

	public Object getTarget() {
		return target;
	}

	public void setTarget(Object target) {
		this.target = target;
	}

	public SystemCommand getCommand() {
		return command;
	}

	public void setCommand(SystemCommand command) {
		this.command = command;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public ReplyHandler getReplyHandler() {
		return replyHandler;
	}

	public void setReplyHandler(ReplyHandler replyHandler) {
		this.replyHandler = replyHandler;
	}

	public int getRequestId() {
		return requestId;
	}

	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Request)) {
			return false;
		}
		Request request = (Request) other;
		return command == request.command && Objects.equals(target, request.target) && Objects.equals(data, request.data)
				&& replyHandler == request.replyHandler;
	}

	@Override
	public int hashCode() {
		return Objects.hash(command, target, data);
	}
}
