/*
 * A dispatcher thread takes read and write requests from its channel. It passes each one to
 * processMonitored while monitor mode is on, and to process otherwise. Connections are looked up
 * through findSharedComm. Releasing drops pending requests and resets the singleton, so the next
 * getInstance creates and starts a new queue.
 */
package com.renlalio.core.comm;

import unnamed.LegacyLogger;
import unnamed.Request;

/**
 * This singleton class creates the message queue that receives and sends read
 * and write requests.
 */
public class MonitorMessageQueue extends CommDispatcher {
	// The private singleton instance.
	private static CommDispatcher instance = null;

	/**
	 * volatile because other threads change the mode while the queue thread reads it for each
	 * request.
	 */
	private volatile boolean monitorMode = false;
	
	/**
	 * Gets the singleton instance, creating and starting it on first use.
	 *
	 */
	public static synchronized CommDispatcher getInstance() {
		if (instance == null) {
			instance = new MonitorMessageQueue();
		    instance.getThread().start();
		}

		return instance;
	}

	/**
	 * Class constructor.
	 */
	private MonitorMessageQueue() {
		// Initialize the message queue.
		setThread(new Thread(this, "Monitor Message Queue"));
	}

	@Override
	public void run() {
		while (!Thread.interrupted()) {
			processNext();
		}

		release();
	}

	@Override
	protected PlcComm getPrimaryComm(Object context) {
		return getSecondaryComm(context);
	}
	
	public void setMonitorMode(boolean set) {
		this.monitorMode = set;
	}
	
	@Override
	public void closeConnection(Object request) {
		super.closeConnection(request);
		release();
	}

	@Override
	public void release() {
		//Drop all requests pending in the channel
		getChannel().clear();
		super.release();
		instance = null;
	}

	private void processNext() {
		try {
			Request request = getChannel().take();
			if (monitorMode) {
				processMonitored(request);
			} else {
				dispatch(request);
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the run loop exits and releases the queue.
			getThread().interrupt();
		} catch (Exception e) {
			LegacyLogger.log(e);
		}
	}
}
