/*
 * Sends a ResetRequest and maps the result to a status: 904 for no response; for a group 141, id 81
 * response, 0 when its status code is 0 and 900 otherwise; 1 for any other packet.
 */
package com.renlalio.core.comm;

import unnamed.ResetResponse;
import unnamed.Packet;
import unnamed.ResetRequest;
import unnamed.Reply;

public class ResetHandler extends BaseCommTask
{	
	public void run()
	{
		Reply reply = new Reply();

		ResetRequest msg = new ResetRequest();
		Packet replyMsg = connection.send(msg);
		
		if ( replyMsg != null )
		{
			if ( replyMsg.getMsgGroup() == 141 &&
					replyMsg.getMsgId() == 81 )
			{
				ResetResponse csMsg = (ResetResponse)replyMsg;
				
				if ( csMsg.getStatusCode() == 0 )
					reply.setStatus(0);
				else
					reply.setStatus( 900 );
			}
			else
			{
				reply.setStatus(1);
			}            
		}
		else
		{
			reply.setStatus( 904 );
		}

		reply( reply );	    
	}


}
