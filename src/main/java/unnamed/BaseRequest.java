/*
 * One-shot request task: run builds the Request with buildRequest and queues it on the channel of
 * the dispatcher given at construction (or, without one, on the queue PlcController picks for the
 * command); the reply comes back to handleReply. A dispatcher without a channel gives reply 903.
 */
package unnamed;

import com.renlalio.core.comm.CommDispatcher;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseRequest implements ReplyHandler, Runnable {
	private static final AtomicInteger nextRequestId = new AtomicInteger(1);

	private CommDispatcher dispatcher;
	private Object target;
	private final int requestId = nextRequestId.getAndIncrement();

	protected BaseRequest() {
	}

	protected BaseRequest(CommDispatcher dispatcher, Object target) {
		this.dispatcher = dispatcher;
		this.target = target;
	}

	public CommDispatcher getDispatcher() {
		return dispatcher;
	}

	public void setDispatcher(CommDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	/**
	 * The link or PLC the request is sent for.
	 */
	public Object getTarget() {
		return target;
	}

	public int getRequestId() {
		return requestId;
	}

	/**
	 * Builds the request to send; null sends nothing.
	 */
	public Request buildRequest() {
		return null;
	}

	@Override
	public void handleReply(Object source, Reply reply) {
	}

	@Override
	public void run() {
		Request request = buildRequest();
		if (request == null) {
			return;
		}
		if (request.getTarget() == null) {
			// A request built without a target (HistogramStartStopTask) is sent for the task's own.
			request.setTarget(target);
		}
		if (dispatcher == null) {
			// Without a dispatcher of its own the request goes to the queue its command belongs to.
			new PlcController().sendRequest(request);
			return;
		}
		Channel channel = dispatcher.getChannel();
		if (channel == null) {
			handleReply(target, new Reply(903));
		} else {
			channel.send(request);
		}
	}
}
