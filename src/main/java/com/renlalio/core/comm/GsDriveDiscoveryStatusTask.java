/*
 * Requests counter information for a gs drive node through the chosen route kind. When the reply
 * names the same node, it returns node number, drive type and model type.
 */
package com.renlalio.core.comm;

import java.util.Vector;

import com.renlalio.common.model.system.SystemTypes;

import unnamed.GsDriveCounterMessage;
import unnamed.GsDriveInfoReply;
import unnamed.Packet;
import unnamed.Reply;

/**
 * <p>
 * Task to fetch gs drive information. This uses a gs drive specific
 * message.
 * </p>
 */
public class GsDriveDiscoveryStatusTask extends BaseCommTask {

	public void run() {
		// Prepare reply. Assume failure.
		Reply reply = new Reply(1);

		// Get channel configuration parameters.
		Vector parms = (Vector) context.getData();
		int gsDriveNumber = ((Integer) parms.get(0)).intValue();
		SystemTypes.SystemGroup.RouteKind routeKind = (SystemTypes.SystemGroup.RouteKind) parms.get(1);
		// Parameter order is gs drive number, route kind, then drive number, so the route kind
		// sits in the middle rather than last as in GsDriveConfigHandler.
		int driveNumber = ((Integer) parms.get(2)).intValue();

		// Prepare request.
		GsDriveCounterMessage req = new GsDriveCounterMessage(
		        (byte) gsDriveNumber, (byte) driveNumber);

		// Send the message to the device.
		Packet replyPacket = exchange(req, routeKind);

		// Leave reply value unchanged in case no matching reply is received.
		if (replyPacket instanceof GsDriveInfoReply) {
			GsDriveInfoReply res = (GsDriveInfoReply) replyPacket;

			int replyGsDriveNumber = res.getGsDriveNodeNumber();
			// A reply for another node is ignored, leaving result 1 and no data.
			if (replyGsDriveNumber == (short) gsDriveNumber) {
				// Reply received. Save values locally.
				Vector resultsVec = new Vector();
				resultsVec.add(new Integer(res.getGsDriveNodeNumber()));
				resultsVec.add(new Integer(res.getGsDriveType()));
				resultsVec.add(new Integer(res.getModelType()));
				// Data is set before the state check, so a reply that is neither idle nor busy
				// still carries data but keeps result 1. Idle gives 0 and busy gives 11.
				reply.setData(resultsVec);
				if (res.isIdle()) {
					reply.setStatus(0);
				} else if (res.isBusy()) {
					reply.setStatus(11);
				}
			}
		}
		reply(reply);
	}
}
