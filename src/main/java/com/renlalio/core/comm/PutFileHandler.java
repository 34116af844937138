/*
 * Handles PUT_FILE for a module: the context vector holds the module key, action,
 * transaction id and file name, which go into a FileWriteRequest on the key's route. The reply
 * carries the response's transaction id, file name length and file name.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.plc.AdcModuleKey;

import java.util.Vector;

import unnamed.FileResponse;
import unnamed.FileWriteRequest;
import unnamed.Packet;
import unnamed.Reply;

public class PutFileHandler extends BaseCommTask
{
	public void run()
	{
		Reply reply = new Reply();
		
		// Status stays 1 unless a group 143, id 18 response arrives whose file status is 0.
		reply.setStatus(1);
		
        @SuppressWarnings("unchecked")
		Vector<Object> contextData = (Vector<Object>)context.getData();
		
        AdcModuleKey key = (AdcModuleKey) contextData.get(0);
        int action = ((Integer)contextData.get(1)).intValue();
        int transactionId = ((Integer)contextData.get(2)).intValue();
        // Each forward slash becomes a single backslash; the replacement string needs four
        // backslashes in source because both the Java literal and the regex replacement treat
        // backslash as an escape.
        String fileName = ((String)contextData.get(3)).replaceAll("/", "\\\\");

        Packet msg = new FileWriteRequest( routeOf(key), 0, action, transactionId, fileName);
		
		
		// -- Exchanging message
		msg = connection.send(msg);
		
		if ( msg != null &&
				msg.getMsgGroup() == 143 &&
				msg.getMsgId() == 18 )
		{
			FileResponse fr = (FileResponse)msg;
			
			if (fr.getStatus() == 0)
			{
				Vector<Object> fileInfo = new Vector<Object>();
				fileInfo.add( Integer.valueOf(fr.getTransactionId()) );
				fileInfo.add( Integer.valueOf(fr.getFileNameLength()) );
				fileInfo.add( fr.getFileName() );
				
				reply.setData(fileInfo);
				reply.setStatus(0);
			}
		}		
        
		
		reply( reply );
	}
}
