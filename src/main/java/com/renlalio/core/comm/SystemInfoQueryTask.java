/*
 * Requests one of several system values with an action command and unpacks the answer according to
 * the action the device echoes back. The parameter is a bare Integer, not a vector.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.security.AdcUserAccountList;

import unnamed.ActionCommand;
import unnamed.ActionReply;
import unnamed.Packet;
import unnamed.Reply;
import unnamed.UserAccountXml;

public class SystemInfoQueryTask extends BaseCommTask {

	public void run() {
		// Prepare reply. Assume failure.
		Reply reply = new Reply(1);

		// Get command parameters.
		int command = ((Integer) context.getData()).intValue();

		ActionCommand req = null;
		// Command 11 selects action 2, 12 selects action 3 and 13 selects action 4; any other
		// value falls back to action 1.
		if (command == 11) {
			req = new ActionCommand((short) 2);
		} else if (command == 12) {
			req = new ActionCommand((short) 3);
		} else if (command == 13) {
			req = new ActionCommand((short) 4);
		} else {
			req = new ActionCommand((short) 1);
		}

		Packet pkt = connection.send(req);
		if (pkt != null) {
			// Analyze the reply.
			// Check message type.
			if (pkt.getMsgGroup() == 141) {
				if (pkt.getMsgId() == 34) {
					ActionReply res = (ActionReply) pkt;
					int resultCode = res.getResult();
					// Here device result 1 means success; anything else leaves the assumed failure
					// 1 in place.
					if (resultCode == 1) {
						int action = res.getAction();
						// The data type depends on the action: action 2 gives the date-time bytes,
						// 3 an Integer watchdog value, and 4 a parsed account list.
						if (action == 2) {
							reply.setData(res.getDateTimeBytes());
							reply.setStatus(0);
						} else if (action == 3) {
							int watchdog = res.getWatchdogTimer();
							reply.setData(new Integer(watchdog));
							reply.setStatus(0);
						} else if (action == 4) {
							// Use helper object to parse the user account data.
							AdcUserAccountList accounts = UserAccountXml
							        .parseBytes(res.getAcctData());
							// If the account data does not yield a list, the reply keeps result 1
							// and carries no data.
							if (accounts != null) {
								reply.setData(accounts);
								reply.setStatus(0);
							}
						} else {
							// Other actions succeed without data.
							reply.setStatus(0);
						}
					}
				}
			}
		}
		// Send the reply.
		reply(reply);
	}
}
