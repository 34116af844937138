/*
 * Queries one data group's info by the Integer id in the context. It replies with a Vector of a
 * leading 1, the group id, the system id count and the system id bytes.
 */
package com.renlalio.core.comm;

import java.util.Vector;

import unnamed.IndDataGroupInfoRequest;
import unnamed.IndDataGroupInfoResponse;
import unnamed.Packet;
import unnamed.Reply;

public class IndDataGroupInfoTask extends BaseCommTask {

	@Override
	public void run() {
		Reply reply = new Reply();
		// This default failure status stays for device statuses other than 0 or 1 and for null or
		// unexpected replies.
		reply.setStatus( 1 );
		int i = ( ( Integer )this.context.getData() ).intValue();
		Packet r = null;
		IndDataGroupInfoRequest dg = new IndDataGroupInfoRequest( (byte) i );
		r = this.connection.send( dg );
		if( r instanceof IndDataGroupInfoResponse ) {
			IndDataGroupInfoResponse idgr = ( IndDataGroupInfoResponse )r;
			byte status = idgr.getStatus();
			if( status == 0 || status == 1 ) {
				byte dgid = idgr.getDataGroupId();
				byte nids = idgr.getNumSystemIds();
				byte[] sidd = idgr.getSystemIdData();
				Vector data = new Vector();
				data.add( Integer.valueOf( 1 ) );
				data.add( Integer.valueOf( dgid ) );
				data.add( Integer.valueOf( nids ) );
				data.add( sidd );
				reply.setData( data );
				// Device status 1 still returns the data but marks the reply with 702.
				if( status == 0 ) reply.setStatus( 0 );
				else reply.setStatus( 702 );
			}
			this.reply( reply );
			return;
		}
		reply.setStatus( 1 );
		this.reply( reply );
	}
}
