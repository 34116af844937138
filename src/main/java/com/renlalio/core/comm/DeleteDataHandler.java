/*
 * Sends a data name command with a sub-function and a value or section name to a module, and
 * replies 0 when a status reply with code 0 comes back.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.plc.AdcModuleKey;

import java.util.Vector;

import unnamed.DataNameCommand;
import unnamed.Packet;
import unnamed.Reply;
import unnamed.DataNameResponse;

/**
 * <p>
 * Task to send data name command request.
 * </p>
 */
public class DeleteDataHandler extends BaseCommTask {

	public void run() {
		// Prepare reply. Assume failure.
		Reply reply = new Reply(1);

		// Get command parameters.
		Vector parms = (Vector) context.getData();
		AdcModuleKey key = (AdcModuleKey) parms.get(0);
		int subFunction = ((Integer) parms.get(1)).intValue();
		String valueOrSectionName = (String) parms.get(2);

		// Prepare the request.
		DataNameCommand req = new DataNameCommand(routeOf(key), subFunction,
		        valueOrSectionName);

		Packet pkt = connection.send(req);
		if (pkt instanceof DataNameResponse) {
			DataNameResponse sres = (DataNameResponse) pkt;
			int status = sres.getStatusCode();
			if (status == 0) {
				// Success.
				reply.setStatus(0);
			} else {
				// Failure.
				reply.setStatus(1);
			}
		}
		reply(reply);
	}
}
