/*
 * Sends a file name command. If a FileNameResponse comes back with status 0, it returns 0 with the
 * response flags; a non-zero status gives 802, and any other packet or no packet gives 1.
 */
package com.renlalio.core.comm;

import java.util.Vector;

import unnamed.FileNameCommand;
import unnamed.Packet;
import unnamed.Reply;
import unnamed.FileNameResponse;

/**
 * <p>
 * Task to Send FileName Command Request to PAC.
 * </p>
 */
public class FindFileHandler extends BaseCommTask {

	public void run() {
		// Prepare reply.
		Reply reply = new Reply();

		// Get command parameters.
		Vector parms = (Vector) context.getData();
		String fileName = (String) parms.get(0);

		FileNameCommand req = new FileNameCommand(fileName);
		Packet pkt = connection.send(req);
		int resultCode = 1;
		if (pkt instanceof FileNameResponse) {
			FileNameResponse sres2 = (FileNameResponse) pkt;
			int result = sres2.getStatus();
			if (result == 0) {
				// Success.
				resultCode = 0;
			} else {
				// Failure.
				resultCode = 802;
			}

			// Set flags for this method.
			if (resultCode == 0) {
				Vector replyData = new Vector();
				int flags = sres2.getFlags();
				replyData.add(new Integer(flags));
				reply.setData(replyData);
			}
		}

		reply.setStatus(resultCode);
		reply(reply);
	}
}
