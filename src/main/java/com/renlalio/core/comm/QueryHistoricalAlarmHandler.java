/*
 * Sends a system id validation request. It replies 0 with an empty vector when the answer is group
 * 0x87, id 0x45, 1 for any other answer, and 8 when no packet comes back.
 */
package com.renlalio.core.comm;

import java.util.Vector;

import unnamed.EnabledStatusResponse;
import unnamed.Packet;
import unnamed.Reply;
import unnamed.ValidateSystemIdRequest;

/**
 * <p>
 * Query historical alarm data for current client.
 * </p>
 */

public class QueryHistoricalAlarmHandler extends BaseCommTask {
	public void run() {
		// Prepare reply.
		Reply reply = new Reply();

		// Fetch command paramters.
		Vector parms = (Vector) context.getData();
		ValidateSystemIdRequest req = new ValidateSystemIdRequest(234234L);
		Packet pkt = connection.send(req);
		if (pkt != null) {
			if (pkt.getMsgGroup() == 0x87 && pkt.getMsgId() == 0x45) {
				EnabledStatusResponse o = (EnabledStatusResponse) pkt;
				// The response's fields are not read; the empty vector only marks success.
				reply.setData(new Vector());
				reply.setStatus(0);
			} else {
				reply.setStatus(1);
			}
		} else {
			// Connection lost error.
			reply.setStatus(8);
		}
		// Send the response back to client.
		reply(reply);
	}
}
