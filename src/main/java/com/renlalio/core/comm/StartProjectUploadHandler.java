/*
 * Queries file information with an unrouted config command whose first byte is 1 and whose third
 * and fifth bytes are fixed at 0. The payload supplies only action, a data type placed in the
 * fourth position, a name length and, when positive, the name. A busy result (2) is resent one
 * second later, up to ten sends. The reply data is drive letter or null, name length and name.
 */
package com.renlalio.core.comm;

import java.util.Vector;

import unnamed.ConfigCommand;
import unnamed.ConfigResponse;
import unnamed.LegacyLogger;
import unnamed.Packet;
import unnamed.Reply;

public class StartProjectUploadHandler extends BaseCommTask {

	@Override
	public void run() {
		Reply reply = new Reply();
		Vector payload = (Vector) context.getData();
		int action = ((Integer) payload.get(0)).intValue();
		int dataType = ((Integer) payload.get(1)).intValue();
		
		String fileName = null;
		ConfigCommand command;
		int length = (Integer) payload.get(2);
		
		if (length > 0) {
			fileName = (String) payload.get(3);
			command = new ConfigCommand((byte) 1, (byte) action, (byte) 0, (byte) dataType, (byte) 0, length, fileName);
		} else {
			command = new ConfigCommand((byte) 1, (byte) action, (byte) 0, (byte) dataType, (byte) 0);
		}
		
		/*
		 * Keep trying if the firmware is busy.
		 */
		boolean retry = true; 
		
		// Only a busy result repeats the send; a missing or unrelated reply ends the loop after
		// one try, and the task answers 1.
		for (int busyCount = 0; retry && busyCount < 10; busyCount++) {
			retry = false;
			Packet incoming = connection.send(command);
			
			if (incoming != null && incoming.getMsgGroup() == 141 && incoming.getMsgId() == 17) {
				ConfigResponse cmdResponse = (ConfigResponse) incoming;
				
				// An interrupted sleep skips the retry, and the busy response is reported with
				// status 1.
				if (cmdResponse.getResult() == 2) {
					try {
						Thread.sleep(1000);
						retry = true;
						continue;
					} catch (Exception ignore) {
						LegacyLogger.log(ignore);
					}
				}
				
				reply.setStatus(cmdResponse.getResult() == 0 ? 0 : 1);
				Vector data = new Vector();
				
				String drive = null;
				
				switch (cmdResponse.getDriveName()) {
					case 0: 
						data.add(null);
					break;
					case 1: 
						drive = "A:";
						data.add(drive);
					break;
					case 2: 
						drive = "B:";
						data.add(drive);
					break;
					case 3: 
						drive = "C:";
						data.add(drive);
					break;
					default: data.add(null);
				}	
				
				int nameLength = cmdResponse.getFileNameLength();
				data.add(new Integer(nameLength));
				data.add(cmdResponse.getFileName());
				reply.setData(data);
				reply(reply);
				return;
			}
		}
		
		reply.setStatus(1);
		reply(reply);
	}
	
}
