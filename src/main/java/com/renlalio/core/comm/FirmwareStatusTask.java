/*
 * Polls one module's firmware transfer state with a status request and maps idle to 0, busy to
 * 804, and failed to 11 with details. Because the result starts at 1, no reply, a different packet
 * type, or a reply in none of the three states all return failure.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.plc.AdcModuleFwInfo;
import com.renlalio.common.model.plc.AdcModuleKey;

import java.util.Arrays;
import java.util.Vector;

import unnamed.FirmwareStatusReply;
import unnamed.FirmwareStatusRequest;
import unnamed.Packet;
import unnamed.Reply;

/**
 * <p>
 * Task to poll for firmware update operation in progress.
 * </p>
 */
public class FirmwareStatusTask extends BaseCommTask {

	public void run() {
		// Prepare reply. Assume failure.
		Reply reply = new Reply();
		reply.setStatus(1);

		// Get request parameters.
		Vector parms = (Vector) context.getData();
		AdcModuleFwInfo info = (AdcModuleFwInfo) parms.get(0);
		AdcModuleKey key = info.getModuleKey();

		// Prepare a simple status request.
		FirmwareStatusRequest req = new FirmwareStatusRequest(routeOf(key));

		// See whether update process is active for this module.
		Packet pkt = connection.send(req);
		if (pkt instanceof FirmwareStatusReply) {
			FirmwareStatusReply res = (FirmwareStatusReply) pkt;
			// States are checked in the order idle, busy, failed, so the first true state wins if
			// more than one is set.
			if (res.isIdle()) {
				// Firmware transfer is not currently in progress.
				reply.setStatus(0);
			} else if (res.isBusy()) {
				// Firmware transfer is in progress.
				reply.setStatus(804);
			} else if (res.hasFailed()) {
				// Firmware update failed. Return the timeout and error code.
				reply.setStatus(11);
				// Failure data is a two-element list: timeout first, then error code.
				reply.setData(Arrays.asList(new Integer[] { res.getTimeout(),
				        res.getErrorCode() }));
			}
		}
		reply(reply);
	}
}
