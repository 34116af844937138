/*
 * A single dispatcher thread takes requests from its channel one at a time. It handles connection
 * commands itself and passes all others to the inherited process. Connect, reconnect, run-light
 * and user requests first find, create or refresh a connection for the owner. They reply with
 * status 1 when none is obtained, and otherwise run the matching task on this thread. Because
 * every task runs inline, a slow exchange holds up all later requests.
 */
package com.renlalio.core.comm;

import unnamed.Channel;
import unnamed.LegacyLogger;
import unnamed.Reply;
import unnamed.Request;

/**
 * This message queue processes commands and sub-commands that start PLC
 * connection and other operations that are initiated through connection.
 */
public class OperationMessageQueue extends CommDispatcher {
	// The private singleton instance.
	private static CommDispatcher instance = null;

	/**
	 * Class constructor.
	 */
	private OperationMessageQueue() {
		// Initialize the message queue.
		setThread(new Thread(this, "Operation Message Queue"));
	}

	/**
	 * Gets the singleton instance.
	 *
	 */
	public static synchronized CommDispatcher getInstance() {
		// Synchronized so that concurrent first callers share one instance and its thread is
		// started only once.
		if (instance == null) {
			instance = new OperationMessageQueue();
			instance.getThread().start();
		}

		return instance;
	}

	/**
	 * Run.
	 */
	@Override
	public void run() {
		Channel pd = getChannel();

		// Nothing shown sets instance back to null, so the loop ends only when the thread is
		// interrupted. Requests still queued are then aborted below.
		while ((instance != null || !pd.isEmpty()) && !Thread.interrupted()) {
			processMessage(pd);
		}

		super.release();

		// Abort the requests still pending
		while (!pd.isEmpty()) {
			Request request = null;
			try {
				request = pd.take();
				abort(request);
			} catch (Exception e) {
				abort(request);
			}
		}
	}

	@Override
	public void closeConnection(Object request) {
		super.closeConnection(request);
		// release is empty here, so removing an owner leaves this queue and its thread running.
		release();
	}

	@Override
	public void release() {
		// Intentionally empty
	}

	private void processMessage(Channel pd) {
		Request request = null;

		try {
			request = pd.take();

			switch (request.getCommand()) {
			case SET_RUN_LIGHT:
			case SET_RUN_LIGHT_ON:
			case SET_RUN_LIGHT_OFF:
				handleSetRunLight(request);
				break;
			case CONNECT:
				handleConnect(request);
				break;
			case DISCONNECT:
				handleDisconnect(request);
				break;
			case RECONNECT:
				handleReconnect(request);
				break;
			case RETRIEVE_USERS:
				handleRetrieveUsers(request);
				break;
			default:
				dispatch(request);
			}
		} catch (InterruptedException e) {
			// Aborts the current request, then restores the interrupt flag so the run loop's
			// Thread.interrupted check stops the queue.
			abort(request);
			getThread().interrupt();
		} catch (Exception e) {
			// Any other exception aborts only this request, and the loop continues.
			e.printStackTrace(); // DEBUG
			abort(request);
			LegacyLogger.log(e);
		}
	}
	
	private void handleSetRunLight(Request request) {
		Reply reply = new Reply();
		PlcComm connection = getPrimaryComm(request.getTarget());
		if (connection == null) {
			connection = createComm(request.getTarget());
			if (connection == null) {
				reply.setStatus(1);
				sendReply(request.getTarget(), request.getReplyHandler(), reply);
				return;
			}		
		} else {
			// An existing connection is refreshed; a null result fails the request with status 1.
			connection = refreshComm(request.getTarget(), connection);
			if (connection == null) {
				reply.setStatus(1);
				sendReply(request.getTarget(), request.getReplyHandler(), reply);
				return;
			}
		}
		RunLightCommand task = new RunLightCommand(request, connection);
		task.run();
	}
	
	private void handleConnect(Request request) {
		Reply reply = new Reply();
		Object owner = request.getTarget();
		PlcComm connection = getPrimaryComm(owner);
		if (connection == null) {
			connection = createComm(owner);
			if (connection == null) {
				reply.setStatus(1);
				sendReply(owner, request.getReplyHandler(), reply);
				return;
			}		
		} else {
			connection = refreshComm(owner, connection);
			if (connection == null) {
				reply.setStatus(1);
				sendReply(owner, request.getReplyHandler(), reply);
				return;
			}
		}

		// Look up the connection holder
		ConnectionContext holder = findHolder(owner);
		addStatusParams(request, owner);
		ProjectOpenTask task = new ProjectOpenTask(request, connection, holder, instance, owner);
		task.run();
	}

	private void handleDisconnect(Request request) {
		Reply reply = new Reply();
		PlcComm connection = getPrimaryComm(request.getTarget());
		if (connection == null) {
			// With no connection there is nothing to disconnect, so the request succeeds with
			// status 0.
			reply.setStatus(0);
			sendReply(request.getTarget(), request.getReplyHandler(), reply);
			return;
		}
		
		ConnectionCheckTask task = new ConnectionCheckTask(request, connection);
		task.run();
	}

	private void handleReconnect(Request request) {
		Reply reply = new Reply();
		Object owner = request.getTarget();
		PlcComm connection = getPrimaryComm(owner);
		if (connection != null) {
			// Stop the heartbeat
			Heartbeat hb = findHolder(owner).getHeartbeat();
			if (hb != null) {
				hb.stop();
			}
			
			// Wait one heartbeat interval
			try {
				Thread.sleep(hb.getInterval());
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} catch (Exception e) {
			}
			
			// Remove connections
			removeComms(owner);
		}

		// A fresh connection is created here whether or not one existed before.
		connection = createComm(owner);
		if (connection == null) {
			reply.setStatus(1);
			sendReply(owner, request.getReplyHandler(), reply);
			return;
		}

		addStatusParams(request, owner);

		// Try to reconnect
		ConnectionContext holder = findHolder(owner);
		ProjectOpenTask task = new ProjectOpenTask(request, connection, holder, instance, owner);
		task.run();
	}

	private void handleRetrieveUsers(Request request) {
		Object owner = request.getTarget();
		PlcComm connection = getPrimaryComm(owner);
		if (connection == null) {
			connection = createComm(request.getTarget());
		} else {
			connection = refreshComm(owner, connection);
		}
		// The create and refresh paths share this single failure check, which replies with status
		// 1.
		if (connection == null) {
			Reply reply = new Reply();
			reply.setStatus(1);
			sendReply(request.getTarget(), request.getReplyHandler(), reply);
			return;
		}
		UserAccountTask task = new UserAccountTask(request, connection);
		task.run();
	}
}
