/*
 * Sends an unrouted config command built from the payload and replies with the drive letter, file
 * name length and file name the device reports. The payload holds action, data type, data mode,
 * drive number, name length and, if that length is positive, the file name. A busy result (2) is
 * resent after a one-second pause, at most ten sends in all. Result 0 maps to status 0 and other
 * results to 1.
 */
package com.renlalio.core.comm;

import java.util.Vector;

import unnamed.ConfigCommand;
import unnamed.ConfigResponse;
import unnamed.LegacyLogger;
import unnamed.Packet;
import unnamed.Reply;

public class StartProjectDownloadHandler extends BaseCommTask {
	
	@Override
	public void run() {
		Reply reply = new Reply();
		Vector payload = (Vector) context.getData();
		int action = ((Integer) payload.get(0)).intValue();
		int dataType = ((Integer) payload.get(1)).intValue();
		int dataMode = ((Integer) payload.get(2)).intValue();
		int driveName = ((Integer) payload.get(3)).intValue();
		
		String fileName = null;
		ConfigCommand command;
		int length = (Integer) payload.get(4);
		
		if (length > 0) {
			fileName = (String) payload.get(5);
			command = new ConfigCommand((byte) 0, (byte) action, (byte) dataType, (byte) dataMode, (byte) driveName, length, fileName);
		} else {
			command = new ConfigCommand((byte) 0, (byte) action, (byte) dataType, (byte) dataMode, (byte) driveName);
		}
		
		/*
		 * Keep trying if the firmware is busy.
		 */
		boolean retry = true; 
		
		// A null or mismatched reply leaves retry false, so the loop ends after that single send
		// and the task replies 1.
		for (int busyCount = 0; retry && busyCount < 10; busyCount++) {
			retry = false;
			Packet incoming = connection.send(command);
			
			if (incoming != null && incoming.getMsgGroup() == 141 && incoming.getMsgId() == 17) {
				ConfigResponse cmdResponse = (ConfigResponse) incoming;
				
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
				
				// Drive 0 reaches the default branch and adds null, as unknown numbers do.
				switch (cmdResponse.getDriveName()) {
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
