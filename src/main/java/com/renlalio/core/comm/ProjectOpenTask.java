/*
 * Opens a project connection by sending a timed version command and, on success, starts a
 * heartbeat on the connection context before replying with the device's version details. The
 * request owner and parameter vector drive the exchange, and the reply always goes back through
 * the request's reply handler. Every field is nulled afterwards, so the task holds no references
 * once it has run. The default result is 1, and an already open link gives 905 without contacting
 * the device.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.project.AdcProjectLink;

import java.util.Vector;

import unnamed.FirmwareVersionReply;
import unnamed.Packet;
import unnamed.Reply;
import unnamed.ReplyHandler;
import unnamed.Request;
import unnamed.TimeoutVersionCommand;

public class ProjectOpenTask implements Runnable {
	private Request request = null;
	private PlcComm dispatcher = null;
	private ConnectionContext taskQueue = null;
	/**
	 * Handed to each Heartbeat this task starts and used nowhere else.
	 */
	private Object callbackTarget = null;

	public ProjectOpenTask(Request request, PlcComm dispatcher,
	        ConnectionContext queue, CommDispatcher parent,
	        Object callbackTarget) {
		this.request = request;
		this.dispatcher = dispatcher;
		this.taskQueue = queue;
		this.callbackTarget = callbackTarget;
	}

	public void run() {
		executeProjectOpen();
		// This also runs after the paths inside executeProjectOpen that have already cleared;
		// setting the fields to null a second time has no further effect.
		clearReferences();
	}

	private void clearReferences() {
		request = null;
		dispatcher = null;
		taskQueue = null;
		callbackTarget = null;
	}

	private void executeProjectOpen() {
		// Result code.
		Reply reply = new Reply();
		// Starts as the general error 1, which the caller gets when no packet arrives or the
		// packet is not group 141, id 3.
		int resultCode = 1;
		reply.setStatus(resultCode);

		// Check the project link.
		AdcProjectLink link = null;
		Object obj = request.getTarget();
		if (obj instanceof AdcProjectLink) {
			link = (AdcProjectLink) obj;
			// Done if link is already open.
			if (link.getStatus() == 1) {
				resultCode = 905;
				reply.setStatus(resultCode);
				// Send the response to client.
				sendReply(reply);

				// Clear everything.
				clearReferences();
				return;
			}
		}

		// Fetch connection parameters.
		Vector parms = (Vector) request.getData();
		int conntype = ((Integer) parms.get(0)).intValue();
		int deviceNumber = ((Integer) parms.get(1)).intValue();
		int deviceType = 0;
		if (parms.size() > 2) {
			deviceType = ((Integer) parms.get(2)).intValue();
		}

		TimeoutVersionCommand versionReq = new TimeoutVersionCommand(conntype,
		        deviceNumber, deviceType);
		Packet versionPkt = dispatcher.send(versionReq);
		if (versionPkt == null) {
			// No reply; keep the general error.
			// Send the response to client.
			sendReply(reply);

			// Clear everything.
			clearReferences();
			return;
		}

		// Analyze the version reply.

		// Check message type.
		if (versionPkt.getMsgGroup() == 141) {
			if (versionPkt.getMsgId() == 3) {
				FirmwareVersionReply versionReply = (FirmwareVersionReply) versionPkt;
				// Check result code.
				int messageResult = versionReply.getResultCode();
				// Device result codes map as follows: 1 to 0, 5 to 2, 2 to 905, 4 to 908, and
				// anything else to 900.
				if (messageResult == 1) {
					resultCode = 0;
				} else if (messageResult == 5) {
					resultCode = 2;
				} else if (messageResult == 2) {
					resultCode = 905;
				} else if (messageResult == 4) {
					resultCode = 908;
				} else {
					resultCode = 900;
				}

				reply.setStatus(resultCode);

				// Success opening project. Now start heartbeat.
				if (resultCode == 0 || resultCode == 2) {
					// Start heartbeat task.
					HeartbeatWorker worker = (HeartbeatWorker) HeartbeatWorker.getInstance();
					Heartbeat taskHeartbeat = new Heartbeat(worker,
					        callbackTarget);
					// The heartbeat is stored on the context before start2 is called, so the
					// context already holds it when it begins running.
					taskQueue.setHeartbeat(taskHeartbeat);
					taskHeartbeat.start();

					// Data order is firmware, scan library, hardware, firmware mode and project
					// version as Integers, then the route parts object as returned.
					Vector versions = new Vector();
					// Set the firmware, scanlib, hardware versions and project
					// version in the reply.
					versions.add(new Integer(versionReply.getFirmwareVersion()));
					versions.add(new Integer(versionReply.getScanLibVersion()));
					versions.add(new Integer(versionReply.getHardwareVersion()));
					versions.add(new Integer(versionReply.getFirmwareMode()));
					versions.add(new Integer(versionReply.getProjectVersion()));
					versions.add(versionReply.getRouteParts());
					reply.setData(versions);
				}
			}
		}

		// Send the response to client.
		sendReply(reply);

		// Clear everything.
		clearReferences();
	}

	/**
	 * Nothing is sent when the request has no reply handler. Otherwise the request owner is passed
	 * along with the reply.
	 */
	private void sendReply(Reply reply) {
		// Send the reply.
		ReplyHandler handler = request.getReplyHandler();
		if (handler != null) {
			handler.handleReply(request.getTarget(), reply);
		}
	}

}
