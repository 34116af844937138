/*
 * Builds the PUT_FILE request that announces an upload. It passes the reply back to the waiting
 * operation; the reply's first element is the handle for the chunks that follow.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.system.SystemTypes;
import com.renlalio.core.comm.CommDispatcher;

import java.io.File;
import java.util.Vector;

public class PutFileTask extends BaseRequest {
	private TaskBase parent = null;
	private AdcModuleKey moduleKey = null;
	private String unusedText = null;
	private String remoteFileName = null;
	private File localFile = null;

	public PutFileTask(TaskBase parent, CommDispatcher comm, Object comm2, AdcModuleKey moduleKey,
			String remoteFileName, File localFile) {
		super(comm, comm2);
		this.parent = parent;
		this.moduleKey = moduleKey;
		this.remoteFileName = remoteFileName;
		this.localFile = localFile;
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
		request.setCommand(SystemTypes.SystemCommand.PUT_FILE);
		// Serialize the request here
		int fileSize = (int) localFile.length();
		Vector rData = new Vector();
		// The payload order is key, file size, name length, name.
		rData.add(moduleKey);
		rData.add(new Integer(fileSize));
		rData.add(new Integer(remoteFileName.length()));
		rData.add(remoteFileName);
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
		// Waking the operation last lets it read both values set above.
		parent.signal();
	}
}
