/*
 * Base for request tasks. init binds the request and the connection, and run in a subclass
 * performs the exchange. reply then delivers the result to the request's handler, and release
 * clears both references.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.plc.AdcModuleKey;

import unnamed.ReplyHandler;
import unnamed.Request;
import unnamed.Reply;
import unnamed.Packet;
import unnamed.PacketFactory;
import unnamed.CommandRequest;
import unnamed.CommandResponse;
import com.renlalio.common.model.system.SystemTypes.SystemGroup.RouteKind;

public abstract class BaseCommTask implements Runnable {

	Request context = null;
	PlcComm connection = null;
	
	public void init(Request context0, PlcComm connection0) {
		context = context0;
		connection = connection0;
	}
	
	/**
	 * Returns null when no module key is given.
	 */
	int[] routeOf(AdcModuleKey moduleKey) { return (moduleKey != null) ? moduleKey.getRoute() : null; }
	
	void release() {
		context = null;
		connection = null;
	}
	
	void reply(Reply result) {
		ReplyHandler callback = context.getReplyHandler();
		// With no handler, the result is dropped.
		if (callback != null)
			callback.handleReply(context.getTarget(), result);
	}
	
	Packet exchange(Packet request, RouteKind kind) {
		// Scan routes send the request wrapped in a CommandRequest. A CommandResponse reply is
		// unwrapped by parsing its inner payload, and one without a payload is returned unchanged.
		if (kind == RouteKind.scan)
			request = new CommandRequest(request);
		
		Packet packet2 = connection.send(request);
		if (packet2 instanceof CommandResponse) {
			byte[] bytes = ((CommandResponse)packet2).getPayload2();
			if (bytes != null) packet2 = PacketFactory.parse(bytes, bytes.length);
		}
		return packet2;
	}
	
}
