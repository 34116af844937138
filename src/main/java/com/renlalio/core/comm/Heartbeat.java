/*
 * Runs a thread that puts a PING request for its owner on a dispatcher's channel, waits until the
 * reply is handled, then waits out the interval before pinging again. handleReply updates a link's
 * system status and advances the sequence when an event is reported. It then hands a SystemEvent
 * to every listener and wakes the ping thread. The wake and sleep flags, guarded by this object's
 * monitor, pass control between the reply side and the ping thread.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.monitor.MonitorListener;
import com.renlalio.common.model.monitor.SystemEvent;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.SystemTypes;

import java.time.Duration;
import java.time.Instant;
import java.util.Vector;

import javax.swing.Timer;

import unnamed.Channel;
import unnamed.EventModeReply;
import unnamed.LegacyLogger;
import unnamed.ReplyHandler;
import unnamed.Reply;
import unnamed.Request;

/**
 * This class encapsulates the heartbeat runnable. It periodically sends a ping
 * for its owner through the queue and notifies the listeners of the reported
 * events.
 */
public class Heartbeat implements ReplyHandler, Runnable {
	private Thread thread = null;
	private CommDispatcher queue;
	private Object owner = null;
	private short sequence = 0;
	/**
	 * For a project link this is its ping cycle time times 1000; for any other owner it is 3000.
	 * resetInterval restores it.
	 */
	private final int defaultInterval;
	private int interval;
	private volatile boolean stopped = false;
	/**
	 * Cleared by wakeUp once a reply is handled. waitForWake blocks while it is true, then sets it
	 * back for the next ping.
	 */
	private boolean wakePending = true;
	/**
	 * Cleared by setInterval so that a changed interval ends the current wait early; waitInterval
	 * sets it back afterwards.
	 */
	private boolean sleepPending = true;
	private Vector<MonitorListener> listeners = new Vector<MonitorListener>();
	/**
	 * A one-shot timer that wakes the ping thread one interval after a reply carrying another
	 * sequence.
	 */
	private Timer timer = new Timer(0, event -> wakeUp());

	/**
	 * Class constructor.
	 *
	 * @param queue communication queue
	 * @param owner (Either a plc link or a string.)
	 */
	public Heartbeat(CommDispatcher queue, Object owner) {
		// Default will be 3 seconds.
		defaultInterval = ((owner instanceof AdcProjectLink ? ((AdcProjectLink) owner).getPingCycleTime()
				: 3) * 1000);
		resetInterval();
		
		this.queue = queue;
		this.owner = owner;
		this.timer.setRepeats(false);

		thread = new Thread(this, "Heartbeat");
	}

	/**
	 * @return the thread
	 */
	public Thread getThread() {
		return thread;
	}

	public void addListener(MonitorListener listener) {
		addListenerAndWake(listener, false);
	}

	public void addListenerAndWake(MonitorListener listener, boolean force) {
		listeners.add(listener);
		// The interrupt only cuts short the first sleep in run. The later wait loops catch it and
		// keep waiting.
		if (force)
			getThread().interrupt();
	}

	public void removeListener(MonitorListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		getThread().start();
	}

	@Override
	public void run() {
		try {
			Thread.sleep(interval);
		} catch (InterruptedException e) {
		}

		Channel channel = queue.getChannel();

		// The same Request object is reused for every ping; only its sequence data changes.
		Request request = new Request();
		request.setTarget(owner);
		request.setCommand(SystemTypes.SystemCommand.PING);
		request.setReplyHandler(this);

		while (!stopped) {
			request.setData(sequence);
			channel.send(request);
			waitForWake();
			waitInterval(interval);
		}

		release();
	}

	public void stop() {
		if (thread != null) {
			stopped = true;
			thread.interrupt();
		}
	}

	public void release() {
		owner = null;
		queue = null;
		thread = null;
		listeners.clear();
	}

	public int getInterval() {
		return interval;
	}

	public synchronized void setInterval(int interval) {
		if (interval != this.interval) {
			this.interval = interval;
			sleepPending = false;
			notify();
		}
	}

	public void resetInterval() {
		this.interval = defaultInterval;
	}

	@Override
	public void handleReply(Object request, Reply reply) {
		if (this.timer.isRunning())
			this.timer.stop();

		int status = reply.getStatus();
		Object obj = reply.getData();
		EventModeReply ping = obj instanceof EventModeReply ? (EventModeReply) obj : null;
		
		if (request instanceof AdcProjectLink) {
			((AdcProjectLink) request).setSystemStatus(ping == null ? null : ping.getSystemStatus());
		}

		// Reply for another sequence with the event flag set: wake up again after the interval
		if (ping != null && ping.getTypeCode() != this.sequence && ping.isEventFlagSet()) {
			// The ping thread stays in waitForWake until the timer fires wakeUp, and no listener
			// is notified for this reply.
			this.timer.setInitialDelay(interval);
			this.timer.start();
		} else {
			try {
				SystemEvent sysEvent = null;

				// An event is built only for a status 0 reply with a non-null request, and with
				// either no ping data or the event flag set. In every other case listeners receive
				// null.
				if (status == 0 && request != null
						&& (ping == null || ping.isEventFlagSet())) {
					int type = 0;
					short updateNo = 0;
					int mode = 0;

					if (ping != null) {
						// Skip -1 as a sequence number.
						this.sequence += (this.sequence == -1 ? 2 : 1);

						// Only codes 65, 66 and 69 are kept; any other code leaves type 0.
						switch (ping.getEventCode()) {
						case 65:
							type = 65;
							break;
						case 66:
							type = 66;
							break;
						case 69:
							type = 69;
							break;
						}

						updateNo = ping.getEventUpdate();
						mode = ping.getEventMode();
					}
					sysEvent = new SystemEvent(type, updateNo, mode);
				}

				// Listeners are called on a copy, so they can add or remove themselves during the
				// callback.
				for (MonitorListener listener : new Vector<>(listeners))
					listener.onEvent(request, sysEvent);
			} finally {
				// In finally, so the ping thread resumes even if a listener throws.
				wakeUp();
			}
		}
	}

	private synchronized void waitInterval(long timeout) {
		Instant _timeout = Instant.now().plusMillis(timeout);

		// The remaining time is recomputed after each wake, so interrupts and spurious wakeups do
		// not lengthen the total wait. The loop also ends early on stop or on a setInterval call.
		for (; sleepPending && !stopped && timeout > 0;
				timeout = Duration.between(Instant.now(), _timeout).toMillis()) {
			try {
				wait(timeout);
			} catch (InterruptedException e) {
				continue;
			} catch (Exception e) {
				LegacyLogger.log(e);
				break;
			}
		}

		sleepPending = true;
	}

	private synchronized void waitForWake() {
		while (wakePending && !stopped) {
			try {
				wait();
			} catch (InterruptedException e) {
				continue;
			} catch (Exception e) {
				LegacyLogger.log(e);
				break;
			}
		}

		wakePending = true;
	}

	private synchronized void wakeUp() {
		wakePending = false;
		notify();
	}
}
