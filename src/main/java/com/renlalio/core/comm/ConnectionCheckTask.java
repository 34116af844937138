/*
 * Checks that the device answers by sending a no-op command and mapping its result into a reply
 * delivered through the request's reply handler. The request and sender are held only until run
 * finishes and are then nulled.
 */
package com.renlalio.core.comm;

import unnamed.NoOpCommand;
import unnamed.Packet;
import unnamed.Reply;
import unnamed.ReplyHandler;
import unnamed.Request;
import unnamed.ResultCodeReply;

public class ConnectionCheckTask implements Runnable {
	private Request request = null;
	private PlcComm dispatcher = null;

	public ConnectionCheckTask(Request request, PlcComm dispatcher) {
		this.request = request;
		this.dispatcher = dispatcher;
	}

	public void run() {
		executeConnectionCheck();
		clearReferences();
	}

	private void clearReferences() {
		request = null;
		dispatcher = null;
	}

	private void executeConnectionCheck() {
		// Result code.
		Reply reply = new Reply();

		// Request has no parameters.
		NoOpCommand req = new NoOpCommand();

		// Make call.
		Packet pkt = dispatcher.send(req);
		// A missing packet and a packet with the wrong group or id all give 904, so the caller
		// cannot tell these cases apart.
		if (pkt == null) {
			// No reply received.
			reply.setStatus(904);

			// Send the response to client.
			sendReply(reply);

			// Clear everything.
			clearReferences();
			return;
		}

		// Analyze the reply.

		// Check message type.
		if (pkt.getMsgGroup() == 141) {
			if (pkt.getMsgId() == 4) {
				ResultCodeReply res = (ResultCodeReply) pkt;
				// Check result code.
				int resultCode = res.getResultCode();
				// Device result 1 maps to 0 and 2 maps to 905, the same code the project open task
				// returns for an already open link. Anything else maps to 900.
				if (resultCode == 1) {
					reply.setStatus(0);
				} else if (resultCode == 2) {
					reply.setStatus(905);
				} else {
					reply.setStatus(900);
				}
			} else {
				// Message type error.
				reply.setStatus(904);
			}
		} else {
			// Message group error.
			reply.setStatus(904);
		}

		// Send the response to client.
		sendReply(reply);

		// Clear everything.
		clearReferences();
	}

	private void sendReply(Reply reply) {
		// Send the reply.
		ReplyHandler handler = request.getReplyHandler();
		if (handler != null) {
			handler.handleReply(request.getTarget(), reply);
		}
	}
}
