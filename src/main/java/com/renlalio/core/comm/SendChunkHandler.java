/*
 * Polls a chunk transfer for one session and chunk, repeating while the device reports busy. It
 * then replies with the response fields and a status.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.plc.AdcModuleKey;

import java.util.Vector;

import unnamed.Reply;
import unnamed.Packet;
import unnamed.ChunkTransferRequest;
import unnamed.ChunkTransferMessage;

public class SendChunkHandler extends BaseCommTask {

	@Override
	public void run() {
		Reply reply = new Reply();
		
		// Parameters passed as a Vector:
		// [0] Module::Key for route
		// [1] Session ID
		// [2] Chunk ID
		// [3] Chunk Length
		// [4] Data if provided
		Vector params = (Vector) context.getData();
		AdcModuleKey moduleKey = (AdcModuleKey)params.get(0);
		int sessionId = ((Integer)params.get(1)).intValue();
		int chunkId = ((Integer)params.get(2)).intValue();
		int chunkLen = ((Integer)params.get(3)).intValue();
		byte[] data = null;

		ChunkTransferRequest request = null;
		if (chunkLen > 0) {
			data = (byte[])params.get(4);
			request = new ChunkTransferRequest(routeOf(moduleKey), sessionId, chunkId, chunkLen, data);
		}
		else
			request = new ChunkTransferRequest(routeOf(moduleKey), sessionId, chunkId);
		
		ChunkTransferMessage response = null;

		int delay = 0;
		int totalDelay = 0;
		
		// totalDelay adds the previous sleep before each attempt, so polling stops once total
		// sleep reaches 0xffff ms. With 1000 ms sleeps, at most 66 requests are sent.
		while (!connection.isClosed() && (response == null || response.isBusy()) && (totalDelay += delay) < 0xffff) {
			Packet reply2 = connection.send(request);
			response = null;

			// Skip replies for earlier chunks
			int respChunkId = 0;
			// Replies for chunks with ids below the requested one are discarded by reading further
			// datagrams. A reply with chunk id 0 is kept.
			while (reply2 instanceof ChunkTransferMessage && (respChunkId = (response = (ChunkTransferMessage)reply2).getChunkId()) > 0 && respChunkId < chunkId  && !connection.isClosed()) {
				try { reply2 = connection.receive(); }
				catch (Exception ex) { reply2 = null; }
				response = null;
			}
			if (response != null)
				delay = response.getFlags();

			// Stops on no reply, a different chunk id, a success with zero delay, or a reply that
			// is neither success nor busy.
			if (response == null || respChunkId != chunkId || (response.isSuccess() ? delay == 0 : !response.isBusy()))
				break;

			// Flags give the wait in ms. A busy reply with flags 0 waits 1000 ms, and a success
			// with nonzero flags sleeps that long and then leaves the loop.
			delay = (delay == 0) ? 1000 : delay;
			
			try {
				Thread.sleep(delay);
			}
			catch (Exception ex) { }
		}					
		
		if (response != null) {
			Vector resultVector = new Vector();
			resultVector.add(Integer.valueOf(response.getFlags()));
			resultVector.add(Integer.valueOf(response.getSessionId()));
			resultVector.add(Integer.valueOf(response.getChunkId()));
			resultVector.add(Integer.valueOf(response.getChunkLength()));
			resultVector.add(Short.valueOf(response.getMessageId()));
			reply.setData(resultVector);				

			// 904 means the device was still busy when time ran out. No usable reply gives 8.
			reply.setStatus(response.isSuccess() ? 0 : (response.isAborted() ? 10 : (response.isBusy() ? 904 : 1)));
		}		
		else
			reply.setStatus(8);
		
		reply(reply);
	}

}
