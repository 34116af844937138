/*
 * Handles CREATE_DIRECTORY: sends a DirNameCommandFour for a module with an Integer and a String
 * (the path length and the path CreateDirectoryTask sends). It reports 0 only when the device
 * answers with group 143, id 4 and status 0; any other packet, no packet or a non-zero status
 * yields 1.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.plc.AdcModuleKey;

import java.util.Vector;

import unnamed.DirNameCommandFour;
import unnamed.Packet;
import unnamed.Reply;
import unnamed.DirNameResponseFour;

/**
 * <p>
 * Task to create a directory.
 * </p>
 */
public class CreateDirectoryHandler extends BaseCommTask {

	public void run() {

		// Prepare reply.
		Reply reply = new Reply();

		// Get command parameters.
		Vector parms = (Vector) context.getData();
		// Parameters are the module key, which routeOf turns into the target route, then an
		// Integer address and the String value.
		AdcModuleKey key = (AdcModuleKey) parms.get(0);
		int address = ((Integer) parms.get(1)).intValue();
		String value = (String) parms.get(2);

		// Prepare the request.
		DirNameCommandFour req = new DirNameCommandFour(routeOf(key), address,
		        value);

		Packet pkt = connection.send(req);
		if (pkt != null
		        && pkt.getMsgGroup() == 143
		        && pkt.getMsgId() == 4) {
			DirNameResponseFour sres = (DirNameResponseFour) pkt;
			int status = sres.getStatusCode();
			if (status == 0) {
				// Success.
				reply.setStatus(0);
			} else {
				// Failure.
				reply.setStatus(1);
			}
			reply(reply);
		} else {
			// Failure.
			reply.setStatus(1);
			reply(reply);
		}
	}
}
