/*
 * Sends a request for one byte-sized identifier and, when a data group info response arrives,
 * returns its group id, system id count and raw id data. Status 2 gives 701, status 0 gives 0, and
 * status 1 gives 700 with the same data. Any other status or packet leaves 1.
 */
package com.renlalio.core.comm;

import java.util.Vector;

import unnamed.DataGroupInfoResponse;
import unnamed.DataGroupInfoRequest;
import unnamed.Packet;
import unnamed.Reply;

/**
 * <p>
 * Task to read data group information for an identifier.
 * </p>
 */
public class GetDataGroupInfoHandler extends BaseCommTask {

	public void run() {
		Reply reply = new Reply();
		reply.setStatus(1);

		int identifier = ((Integer) context.getData()).intValue();
		Packet reqPacket = null;
		DataGroupInfoRequest req = new DataGroupInfoRequest((byte) identifier);
		reqPacket = connection.send(req);

		if (reqPacket instanceof DataGroupInfoResponse) {
			// Normal data response.
			DataGroupInfoResponse res = (DataGroupInfoResponse) reqPacket;
			int status = res.getStatus();

			// Failure.
			if (status == 2) {
				reply.setStatus(701);
			}

			// Data returned.
			else if ((status == 0) || (status == 1)) {
				byte dataGroupId = res.getDataGroupId();
				byte numberIds = res.getNumSystemIds();
				byte[] data = res.getSystemIdData();

				Vector results = new Vector();
				// Data order is a constant 0, the group id, the id count, then the byte array;
				// both byte values are sign-extended into Integers.
				results.add(new Integer(0));
				results.add(new Integer(dataGroupId));
				results.add(new Integer(numberIds));
				results.add(data);
				reply.setData(results);

				if (status == 0) {
					reply.setStatus(0);
				} else {
					reply.setStatus(700);
				}
			}
		}
		reply(reply);
	}
}
