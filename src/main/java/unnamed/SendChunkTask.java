/*
 * Builds the request that carries one numbered chunk of an upload, and passes the reply's status
 * and data back to the waiting operation.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.system.SystemTypes;
import com.renlalio.core.comm.CommDispatcher;

import java.util.Vector;

public class SendChunkTask extends BaseRequest {
	private TaskBase parent = null;
	private AdcModuleKey moduleKey = null;
	private int handle = 0;
	private int chunkNumber = 0;
	private int bytesRead = 0;
	private byte[] chunkData = new byte[0];

	public SendChunkTask(TaskBase parent, CommDispatcher comm, Object comm2, AdcModuleKey moduleKey,
			int handle, int chunkNumber, int bytesRead, byte[] chunkData) {
		super(comm, comm2);
		this.parent = parent;
		this.moduleKey = moduleKey;
		this.handle = handle;
		this.chunkNumber = chunkNumber;
		this.bytesRead = bytesRead;
		this.chunkData = chunkData;
	}

	/**
	 * This method loads the "request" and returns it.
	 *
	 * @return	Request
	 */
	@Override
	public Request buildRequest() {
		Request request = new Request();
		request.setTarget(getTarget());
		request.setCommand(SystemTypes.SystemCommand.SEND_A_CHUNK);
		Vector rData = new Vector();
		// The payload order is key, handle, chunk number, byte count, bytes. The count equals the
		// array length as sendFileChunks builds it, and the final chunk has count 0 and an empty
		// array.
		rData.add(moduleKey);
		rData.add(Integer.valueOf(handle));
		rData.add(Integer.valueOf(chunkNumber));
		rData.add(Integer.valueOf(bytesRead));
		rData.add(chunkData);
		request.setData((Object) rData);
		request.setReplyHandler(this);
		return request;
	}

	/**
	 * Stores the reply's status and data on the parent and wakes it.
	 */
	@Override
	public void handleReply(Object o, Reply reply) {
		parent.setResult(reply.getStatus());
		parent.setData(reply.getData());
		// checkChunkReply reads the handle, chunk number and byte count back from this data at
		// indices 1 to 3.
		parent.signal();
	}
}
