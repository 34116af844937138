/*
 * Handles DELETE_DIRECTORY: sends a DirNameCommandSix for a module with an Integer and a String,
 * accepting only group 143, id 6 as the answer. Status 0 becomes result 0; everything else,
 * including no reply, becomes 1.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.plc.AdcModuleKey;

import java.util.Vector;

import unnamed.DirNameCommandSix;
import unnamed.Packet;
import unnamed.Reply;
import unnamed.DirNameResponseSix;

/**
 * <p>
 * Task to delete a directory.
 * </p>
 */
public class DeleteDirectoryHandler extends BaseCommTask {

	public void run() {

		// Prepare reply.
		Reply reply = new Reply();

		// Get command parameters.
		Vector parms = (Vector) context.getData();
		// Uses the same layout as the write task: module key, Integer address, String value. Only
		// the command class and the expected id 6 differ.
		AdcModuleKey key = (AdcModuleKey) parms.get(0);
		int address = ((Integer) parms.get(1)).intValue();
		String value = (String) parms.get(2);

		// Prepare the request.
		DirNameCommandSix req = new DirNameCommandSix(routeOf(key), address,
		        value);

		Packet pkt = connection.send(req);
		if (pkt != null
		        && pkt.getMsgGroup() == 143
		        && pkt.getMsgId() == 6) {
			DirNameResponseSix sres = (DirNameResponseSix) pkt;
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
