/*
 * Queue of Requests that a CommDispatcher thread takes and processes one at a time. send blocks
 * until the request is queued, trySend says whether it still waits there, sendDelayed queues the
 * request after a delay.
 */
package unnamed;

import java.util.concurrent.LinkedBlockingQueue;

public class Channel {
	private final LinkedBlockingQueue<Request> queue = new LinkedBlockingQueue<>();

	public void send(Request request) {
		try {
			queue.put(request);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Whether the request still waits in the queue from an earlier send; a poller sends it again
	 * only when this is false, so its polls do not pile up.
	 */
	public boolean trySend(Request request) {
		return queue.contains(request);
	}

	/**
	 * Queues the request after the given number of milliseconds, from a separate thread.
	 */
	public void sendDelayed(final Request request, final long delayMillis) {
		Thread sender = new Thread(() -> {
			try {
				Thread.sleep(delayMillis);
			} catch (InterruptedException e) {
				return;
			}
			send(request);
		}, "Delayed request");
		sender.setDaemon(true);
		sender.start();
	}

	public Request take() throws InterruptedException {
		return queue.take();
	}

	public boolean contains(Request request) {
		return queue.contains(request);
	}

	public boolean isEmpty() {
		return queue.isEmpty();
	}

	public void clear() {
		queue.clear();
	}
}
