/*
 * Sends one of three PLC setting changes, chosen by the first parameter. It replies 0 only when a
 * group 0x8D, id 0x06 reply carries result 0x01, and 1 otherwise.
 */
package com.renlalio.core.comm;

import java.util.Vector;

import unnamed.Reply;
import unnamed.Packet;
import unnamed.PlcSettingCommand;
import unnamed.ActionResultReply;

/**
 * Task to change a setting.
 */
public class SetCpuVariableHandler extends BaseCommTask {

	@Override
	public void run() {
		Reply reply = new Reply();

		// Parameters passed as a vector:
		// [0] Setting to change (1, 2 or 3)
		// [1] Additional parameter, as required
		Vector params = (Vector) context.getData();
		int parameter = ((Integer) params.get(0)).intValue();
		PlcSettingCommand request = null;

		// Index 1 is read as a String before the setting is chosen and is passed as the first
		// argument for every setting.
		String param1 = (String) params.get(1);
		
		if (parameter == 1) {
			param1 = (String) params.get(1);
			request = new PlcSettingCommand(param1, (byte)1, param1);
		}
		else if (parameter == 2) {
			// Setting 2 takes its bytes from index 2.
			byte[] timeBytes = (byte[]) params.get(2);
			request = new PlcSettingCommand(param1, (byte)2, timeBytes);
		}
		else if (parameter == 3) {
			int timeout = ((Integer) params.get(2)).intValue();
			request = new PlcSettingCommand(param1, (byte)3, timeout);
		}
		else
			return;		// Function not supported
		
		Packet reply2 = connection.send(request);
		if ( reply2 != null && reply2.getMsgGroup() == 0x8D && reply2.getMsgId() == 0x06) {
			ActionResultReply actionReply = (ActionResultReply) reply2;
			if (actionReply.getResult() == 0x01)
				reply.setStatus(0);			
			else
				reply.setStatus(1);
		}
		else {		
			reply.setStatus(1);
		}

		reply(reply);
	}

}
