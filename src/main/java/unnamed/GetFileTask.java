/*
 * Builds the GET_FILE request that opens a PLC file for download. It passes the reply back to the
 * waiting operation; the reply's first element is the handle used for later chunk requests.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.system.SystemTypes;
import com.renlalio.core.comm.CommDispatcher;

import java.util.Vector;

public class GetFileTask extends BaseRequest {
	private TaskBase parent = null;
	private AdcModuleKey moduleKey = null;
	private String remoteFileName = null;
	private int chunkSize;

	public GetFileTask(TaskBase parent, CommDispatcher comm, Object comm2, AdcModuleKey moduleKey,
			String remoteFileName, int chunkSize) {
		super(comm, comm2);
		this.parent = parent;
		this.moduleKey = moduleKey;
		this.remoteFileName = remoteFileName;
		this.chunkSize = chunkSize;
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
		request.setCommand(SystemTypes.SystemCommand.GET_FILE);
		// Serialize the request here
		Vector rData = new Vector();
		// The payload order is key, name length in characters, name, chunk size. The size is the
		// class-wide value from PlcFileTransfer.
		rData.add(moduleKey);
		rData.add(new Integer(remoteFileName.length()));
		rData.add(remoteFileName);
		rData.add(Integer.valueOf(chunkSize));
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
		// Signalling last means the woken operation sees this reply's result and data.
		parent.signal();
	}
}
