/*
 * Requests histogram samples for a module addressed by group, base and slot integers. Under status
 * 0 it replies with the data type, sample sequence, sample count and raw sample bytes. A null
 * reply yields status 8, and a wrong message type or a nonzero device status yields status 1.
 */
package com.renlalio.core.comm;

import java.util.Vector;

import unnamed.HistogramDataRequest;
import unnamed.HistogramDataResponse;
import unnamed.Packet;
import unnamed.Reply;

public class HistogramDataHandler extends BaseCommTask {

	@Override
	public void run() {
		Reply reply = new Reply();
		Vector inside = ( Vector )this.context.getData();
		int g = ( ( Integer )inside.get( 0 ) ).intValue();
		int b = ( ( Integer )inside.get( 1 ) ).intValue();
		int s = ( ( Integer )inside.get( 2 ) ).intValue();
		// Each address value is narrowed to a byte, so an input of 300 is sent as 44.
		HistogramDataRequest hdr = new HistogramDataRequest( (byte) g, (byte) b, (byte) s );
		Packet r = this.connection.send( hdr );
		if( r != null ) {
			if( r.getMsgGroup() == 0x87 && r.getMsgId() == 0x42 ) {
				HistogramDataResponse hdr2 = ( HistogramDataResponse )r;
				if( hdr2.getStatus() == 0x00 ) {
					int dt = hdr2.getDataType();
					int ss = hdr2.getSampleSeq();
					int ns = hdr2.getNumSamples();
					byte[] data = hdr2.getDataSamples();
					Vector out = new Vector();
					out.add( new Integer( dt ) );
					out.add( new Integer( ss ) );
					out.add( new Integer( ns ) );
					out.add( data );
					reply.setData( out );
					reply.setStatus( 0 );
				} else reply.setStatus( 1 );
			} else reply.setStatus( 1 );
		} else reply.setStatus( 8 );
		this.reply( reply );
	}

}
