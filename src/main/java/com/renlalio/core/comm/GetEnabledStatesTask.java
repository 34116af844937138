/*
 * Queries the enabled flag of each system id in the context Set, one exchange per id, and replies
 * with a map from id to flag.
 */
package com.renlalio.core.comm;

import java.util.HashMap;
import java.util.Set;

import unnamed.EnabledStatus;
import unnamed.LegacyLogger;
import unnamed.Packet;
import unnamed.Reply;
import unnamed.SystemIdRequest;

public class GetEnabledStatesTask extends BaseCommTask
{

	@Override
	public void run()
	{
		HashMap<Long, Boolean> statusMap = new HashMap<Long, Boolean>();		
		// The reply holds this same map, so ids read before a failure are still returned alongside
		// the error status; an empty set sends the reply as built here, with an empty map.
		Reply reply = new Reply(0, statusMap);

		Set<Long> systemIds = ((Set<Long>)context.getData());
		for (Long id : systemIds)
		{
			SystemIdRequest systemIdMsg = new SystemIdRequest(id);
			Packet packet = connection.send(systemIdMsg);
		
			// No response stops the loop with 904; a wrong group or id, or a failure reading the
			// flag, stops it with 1.
			if ( packet == null )
			{
				reply.setStatus( 904 );
				break;
			}

			if ( packet.getMsgGroup() != 135  || packet.getMsgId() != 34 )
			{
				reply.setStatus( 1 );
				break;
			}
			
			EnabledStatus reportEStatus = (EnabledStatus)packet;
			try {
				statusMap.put(id, reportEStatus.getEnabled());
			} catch (Exception e) {
				LegacyLogger.log(e);
				reply.setStatus( 1 );
				break;
			}
		}
		
		reply( reply );
	}

}
