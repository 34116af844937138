/*
 * Builds the request for one chunk of a file the PLC has opened for reading, and passes the
 * reply's status and data back to the waiting operation.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.system.SystemTypes;
import com.renlalio.core.comm.CommDispatcher;

import java.util.Vector;

public class ReceiveChunkTask extends BaseRequest {
	private TaskBase parent = null;
	private AdcModuleKey moduleKey = null;
	private int handle;
	private int chunkNumber;

	public ReceiveChunkTask(TaskBase parent, CommDispatcher comm, Object comm2, AdcModuleKey moduleKey,
			int handle, int chunkNumber) {
		super(comm, comm2);
		this.parent = parent;
		this.moduleKey = moduleKey;
		this.handle = handle;
		this.chunkNumber = chunkNumber;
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
		request.setCommand(SystemTypes.SystemCommand.RECEIVE_A_CHUNK);
		// Serialize the request here
		Vector rData = new Vector();
		// The payload order is key, handle, chunk number. receiveFileChunks expects the reply as
		// handle, chunk number, byte count and bytes.
		rData.add(moduleKey);
		rData.add(Integer.valueOf(handle));
		rData.add(Integer.valueOf(chunkNumber));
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
		// Signal comes last, so the woken operation reads this reply's result and data rather than
		// the previous one's.
		parent.signal();
	}
}
