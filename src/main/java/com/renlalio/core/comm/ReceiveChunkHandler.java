/*
 * Fetches one chunk of a session: it sends a ChunkRequest for the expected chunk id, skips
 * responses for earlier chunks, and replies with session id, chunk id, chunk length and the chunk
 * or null. The context data is the module key, session id and expected chunk id.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.plc.AdcModuleKey;

import java.util.Vector;

import unnamed.ChunkRequest;
import unnamed.ChunkResponse;
import unnamed.Packet;
import unnamed.Reply;

public class ReceiveChunkHandler extends BaseCommTask
{
  public void run()
  {
    Reply reply = new Reply();
    @SuppressWarnings("unchecked")
	Vector<Object> dataToSend = (Vector<Object>)this.context.getData();
    AdcModuleKey key = (AdcModuleKey)dataToSend.get(0);
    int sessionId = ((Integer)dataToSend.get(1)).intValue();
    int expectingChunkId = ((Integer)dataToSend.get(2)).intValue();
    ChunkRequest cReq = new ChunkRequest( routeOf(key), sessionId, expectingChunkId );
    Packet resMsg = cReq;
    ChunkResponse clientChunkResponse = null;
    resMsg = this.connection.send(cReq);
    while (resMsg instanceof ChunkResponse) {
      clientChunkResponse = (ChunkResponse)resMsg;
      int curResChunkId = clientChunkResponse.getChunkId();
      // A chunk id that is not positive or not below the expected id, or an aborted connection,
      // ends the loop and keeps this response; ids from 1 to expected minus 1 are dropped and the
      // next packet is read. With expected 5, chunk 3 is skipped and chunk 5 is kept.
      if (curResChunkId <= 0 || curResChunkId >= expectingChunkId || this.connection.isClosed()) {
        break;
      }
      try {
        resMsg = this.connection.receive();
        // Clearing it means that if the next packet is not a chunk, the loop exits with no chunk
        // to report.
        clientChunkResponse = null;
      } catch (Exception e) {
        // A failed read ends the loop with null, which the branches below report as status 8.
        resMsg = null;
        clientChunkResponse = null;
      } 
    } 
    if (clientChunkResponse != null) {
      int resSessionId = clientChunkResponse.getSessionId();
      int resChunkId = clientChunkResponse.getChunkId();
      int chunkLength = clientChunkResponse.getChunkLength();
      Vector<Object> responeData = new Vector();
      responeData.add(Integer.valueOf(resSessionId));
      responeData.add(Integer.valueOf(resChunkId));
      responeData.add(Integer.valueOf(chunkLength));
      if (chunkLength > 0) {
        responeData.add(clientChunkResponse.getChunk());
      } else {
        responeData.add(null);
      } 
      reply.setData(responeData);
      reply.setStatus(0);
      reply(reply);
    } else if (resMsg == null) {
      reply.setStatus(8);
      reply(reply);
    } else {
      // Reached when a non-chunk packet ended the loop; the status is 1.
      reply.setStatus(1);
      reply(reply);
    }       
  }
}
