/*
 * Sends a module action command addressed by project number and the key's group, base and slot. It
 * replies with the action result and, on success, the reset time the module reports.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.plc.AdcModuleKey;

import java.util.Vector;

import unnamed.ModuleActionCommand;
import unnamed.ModuleResetReply;
import unnamed.Packet;
import unnamed.Reply;

/**
 * <p>
 * Sends a module reset or delete command.
 * </p>
 */
public class FirmwareControlHandler extends BaseCommTask {

	public void run() {
		// Prepare reply.
		Reply reply = new Reply();

		// Set up the reset or delete command, then send.
		Vector parms = (Vector) context.getData();
		int projectNumber = ((Integer) parms.get(0)).intValue();
		AdcModuleKey key = (AdcModuleKey) parms.get(1);
		int commandId = ((Integer) parms.get(2)).intValue();

		// Convert command.
		int subfuntion = 0;
		if (commandId == 11) {
			subfuntion = 1;
		} else if (commandId == 12) {
			subfuntion = 2;
		}

		// Issue the module action command.
		ModuleActionCommand req = new ModuleActionCommand(projectNumber,
		        (byte) key.getGroup(), (byte) key.getBase(),
		        (byte) key.getSlot(), (byte) subfuntion);

		Packet pkt = connection.send(req);
		// Only group 197, id 18 is accepted; anything else, including no packet, replies 1.
		if (pkt != null
		        && pkt.getMsgGroup() == 197
		        && pkt.getMsgId() == 18) {

			ModuleResetReply res = (ModuleResetReply) pkt;
			int resultCode = res.getActionResult();
			if (resultCode == 0) {
				// Success.
				reply.setStatus(0);
				// The data here is a bare Integer rather than the vector most other tasks return.
				int milliseconds = res.getModuleResetTime();
				reply.setData(new Integer(milliseconds));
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
