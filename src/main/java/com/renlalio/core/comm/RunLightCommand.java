/*
 * Turns the run light on or off as a one-shot Runnable. execute builds an LED command from the
 * request's command type and optional hex string, sends it over the PlcComm, maps the reply to a
 * status and passes it to the request's reply handler. release then drops both references.
 */
package com.renlalio.core.comm;

import unnamed.LedSetCommand;
import unnamed.LedStatusReply;
import unnamed.Packet;
import unnamed.Reply;
import unnamed.ReplyHandler;
import unnamed.Request;

import com.renlalio.common.model.system.SystemTypes.SystemCommand;

public class RunLightCommand implements Runnable {

	private Request request = null;
	private PlcComm connection = null;
	
	public RunLightCommand(Request req, PlcComm comm) {
		request = req;
		connection = comm;
	}
	
	@Override
	public void run() {
		execute();
		release();
	}
	
	private void release() {
		request = null;
		connection = null;
	}
	
	private void execute() {
		Reply reply = new Reply();
		int mode;
		
		// A command type other than on or off falls back to mode 1, the same as on.
		if (request.getCommand() == SystemCommand.SET_RUN_LIGHT_ON) {
			mode = 1;
		} else if (request.getCommand() == SystemCommand.SET_RUN_LIGHT_OFF) {
			mode = 2;
		} else {
			mode = 1;
		}
		
		String hex = null;
		Object payload = request.getData();
		
		if (payload != null && payload instanceof String) {
			hex = ((String) payload);
		}
		
		LedSetCommand command = new LedSetCommand(1, mode, 600, hex);
		Packet incoming = connection.send(command);
		
		// LED action status 1 maps to 0, 2 to 905 and anything else to 900; a missing or
		// mismatched reply gives 1.
		if (incoming != null && incoming.getMsgGroup() == 141 && incoming.getMsgId() == 5) {
			int status = (((LedStatusReply) incoming).getLedActionStatus());
			
			if (status == 1) {
				reply.setStatus(0);
			} else if (status == 2) {
				reply.setStatus(905);
			} else {
				reply.setStatus(900);
			}
			
			sendReply(reply);
		} else {
			reply.setStatus(1);
			sendReply(reply);
		}
	}
	
	/**
	 * Without a reply handler the result is dropped.
	 */
	private void sendReply(Reply reply) {
		ReplyHandler handler = request.getReplyHandler();
		
		if (handler != null) {
			handler.handleReply(request.getTarget(), reply);
		}
	}

}
