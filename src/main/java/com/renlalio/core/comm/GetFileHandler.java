/*
 * Sends file information (length, flags, name) for a module. When the device accepts with group
 * 143, id 14 and status 0, it returns the session id the device assigns; any other answer, a
 * non-zero status or no packet gives 1.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.plc.AdcModuleKey;

import java.util.Vector;

import unnamed.FileInfoRequest;
import unnamed.Packet;
import unnamed.Reply;
import unnamed.SessionStatusResponse;

/**
 * <p>
 * Task to open a file for a GET_FILE transfer.
 * </p>
 */
public class GetFileHandler extends BaseCommTask {

	public void run() {

		// Prepare reply.
		Reply reply = new Reply();

		// Get command parameters.
		Vector parms = (Vector) context.getData();
		// Parameters are the module key for the route, Integer flags, String file name and Integer
		// file length, while the request constructor takes length before flags.
		AdcModuleKey key = (AdcModuleKey) parms.get(0);
		int flags = ((Integer) parms.get(1)).intValue();
		String fileName = (String) parms.get(2);
		int fileLength = ((Integer) parms.get(3)).intValue();

		// Prepare the request.
		FileInfoRequest req = new FileInfoRequest(routeOf(key), fileLength,
		        flags, fileName);

		Packet pkt = connection.send(req);
		if (pkt != null
		        && pkt.getMsgGroup() == 143
		        && pkt.getMsgId() == 14) {
			SessionStatusResponse sres = (SessionStatusResponse) pkt;
			int status = sres.getStatus();
			if (status == 0) {
				// Success.
				int sessionId = sres.getSessionId();
				// The session id is wrapped in a one-element vector.
				Vector session = new Vector();
				session.add(new Integer(sessionId));
				reply.setData(session);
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
