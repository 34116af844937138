/*
 * Performs the same exchange as ProjectDownloadDoneHandler but with a first request byte of 1;
 * the context vector holds the message type, the variable count and, when the count is positive,
 * the variable name.
 */
package com.renlalio.core.comm;

import java.util.Vector;

import unnamed.Packet;
import unnamed.TransferDoneRequest;
import unnamed.Reply;

public class ProjectUploadDoneHandler extends BaseCommTask {


	public void run(){
		Reply reply = new Reply();
		
		Vector<Object> dataToSend = (Vector<Object> )this.context.getData();
		int msgType = ((Integer)dataToSend.get(0)).intValue();
		int variableCount = ((Integer)dataToSend.get(1)).intValue();
		TransferDoneRequest msg = null;
		if( variableCount > 0 ) {
			String variableName = (String)dataToSend.get(2);
			msg = new TransferDoneRequest((byte)1, (byte)msgType, variableCount, variableName);
		} else {
			msg = new TransferDoneRequest((byte)1, (byte)msgType);
		}
	    Packet resMsg = this.connection.send(msg);
	    // A group 141, id 18 response counts as success and gives status 0 without its content
	    // being examined; null or any other packet gives status 1.
	    if (resMsg == null || resMsg.getMsgGroup() != 141 || resMsg.getMsgId() != 18) {
	        reply.setStatus(1);
	        reply(reply);
	    } 
	    else {
	    	reply.setStatus(0);
	        reply(reply);
	    }       		

	}
	
}
