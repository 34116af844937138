/*
 * Base of the tasks that talk to a PLC step by step: sendRequest queues a request for the task's
 * target and blocks until its reply, whose code and data are then kept for the task to read.
 * Progress and results go to the reply handler given at construction. The poll and retry limits
 * shared by discovery tasks are static.
 */
package unnamed;

import com.renlalio.common.model.system.SystemTypes.SystemCommand;

public abstract class ProtocolTask implements Runnable, ReplyHandler {

	/**
	 * The poll and retry limits of the discovery tasks: a status poll each second, up to three
	 * polls without progress, and a busy base asked again each second up to three times (the
	 * values the callers' own examples use).
	 */
	private static final int POLL_INTERVAL_SECONDS = 1;
	private static final int MAX_RETRIES = 3;
	private static final int MAX_BUSY_RETRIES = 3;
	private static final int BUSY_RETRY_SECONDS = 1;

	private final Object target;
	private final ReplyHandler replyHandler;
	private final boolean reportsProgress;

	private int replyCode;
	private Object replyData;
	private boolean awaitingReply;
	private Thread thread;

	protected ProtocolTask(Object target) {
		this(target, null, false);
	}

	protected ProtocolTask(Object target, ReplyHandler replyHandler, boolean reportsProgress) {
		this.target = target;
		this.replyHandler = replyHandler;
		this.reportsProgress = reportsProgress;
	}

	public static int getPollIntervalSeconds() {
		return POLL_INTERVAL_SECONDS;
	}

	public static int getMaxRetries() {
		return MAX_RETRIES;
	}

	public static int getMaxBusyRetries() {
		return MAX_BUSY_RETRIES;
	}

	public static int getBusyRetrySeconds() {
		return BUSY_RETRY_SECONDS;
	}

	/**
	 * Runs the task on a thread of its own.
	 */
	public void start() {
		thread = new Thread(this, getClass().getSimpleName());
		thread.start();
	}

	/**
	 * Sends the command with its data to the target and waits for the reply.
	 */
	protected void sendRequest(SystemCommand command, Object data) {
		synchronized (this) {
			awaitingReply = true;
		}
		new PlcController().sendRequest(new Request(target, command, data, this));
		synchronized (this) {
			while (awaitingReply) {
				try {
					wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

	@Override
	public synchronized void handleReply(Object source, Reply reply) {
		replyCode = reply.getStatus();
		replyData = reply.getData();
		awaitingReply = false;
		notifyAll();
	}

	public synchronized int getReplyCode() {
		return replyCode;
	}

	protected synchronized void setReplyCode(int replyCode) {
		this.replyCode = replyCode;
	}

	public synchronized Object getReplyData() {
		return replyData;
	}

	/**
	 * Passes a progress or result code, with its data, to the reply handler.
	 */
	protected void postStatus(int code, Object data) {
		if (replyHandler != null) {
			replyHandler.handleReply(target, new Reply(code, data));
		}
	}

	/**
	 * Passes the code and data of the last reply to the reply handler.
	 */
	protected void reportResult() {
		postStatus(getReplyCode(), getReplyData());
	}

	/**
	 * Ends the task; the thread started by start is let go.
	 */
	protected void finish() {
		thread = null;
	}

	/**
	 * Whether a task may leave out checking the values it reads.
	 */
	protected boolean canSkipValidation() {
		return true;
	}
}
