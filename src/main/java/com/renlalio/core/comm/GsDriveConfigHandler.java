/*
 * Reads a GS drive node's configuration registers (node number, start register and register
 * count from the parameters) and returns the node's configuration when the device reports idle.
 * The request goes through exchange together with the route kind taken from the parameters,
 * rather than through connection.send.
 */
package com.renlalio.core.comm;

import java.util.Vector;

import com.renlalio.common.model.system.SystemTypes;

import unnamed.NodeConfigReply;
import unnamed.NodeRegisterRequest;
import unnamed.Packet;
import unnamed.Reply;

/**
 * <p>
 * Attempt to read the configuration registers of a GS drive node. Successful issuing
 * of initial command returns configuration data.
 * Replies to this task indicate either success or failure.
 * </p>
 */
public class GsDriveConfigHandler extends BaseCommTask {

	public void run() {
		// Prepare reply. Assume failure.
		Reply reply = new Reply(1);

		// Process input parameters.
		// Get the parameters of the configuration read.
		Vector parms = (Vector) context.getData();
		int nodeId = ((Integer) parms.get(0)).intValue();
		int startRegister = ((Integer) parms.get(1)).intValue();
		int registerCount = ((Integer) parms.get(2)).intValue();
		SystemTypes.SystemGroup.RouteKind routeKind = (SystemTypes.SystemGroup.RouteKind) parms.get(3);
		int attempt = ((Integer) parms.get(4)).intValue();

		// Prepare request.
		NodeRegisterRequest request = new NodeRegisterRequest((byte) nodeId,
		        (short) startRegister, (short) registerCount, (byte) attempt);

		// Send the message to the device.
		Packet replyPacket = exchange(request, routeKind);

		if (replyPacket instanceof NodeConfigReply) {
			NodeConfigReply res = (NodeConfigReply) replyPacket;
			// Idle returns data and 0, and busy returns 11 without data. A reply in neither state,
			// a different packet or no packet keeps 1.
			if (res.isIdle()) {
				// Data order is node number, start register, register count, then the
				// configuration data object.
				Vector resultsVec = new Vector();
				resultsVec.add(new Integer(res.getNodeNumber()));
				resultsVec.add(new Integer(res.getModbusAddr()));
				resultsVec.add(new Integer(res.getNumRegister()));
				resultsVec.add(res.getConfigData());
				reply.setData(resultsVec);

				reply.setStatus(0);
			} else if (res.isBusy()) {
				reply.setStatus(11);
			}
		}
		reply(reply);
	}
}
