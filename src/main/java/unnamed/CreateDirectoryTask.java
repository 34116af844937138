/*
 * Builds the CREATE_DIRECTORY request for a path under C: and reports the reply's status back to
 * the waiting operation. It leaves the operation's data unchanged.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.system.SystemTypes;
import com.renlalio.core.comm.CommDispatcher;

import java.io.File;
import java.util.Vector;

public class CreateDirectoryTask extends BaseRequest {
	private TaskBase parent = null;
	private AdcModuleKey moduleKey = null;
	private String remotePath = null;

	public CreateDirectoryTask(TaskBase parent, CommDispatcher comm, Object comm2, AdcModuleKey moduleKey,
			String _remotePath) {
		super(comm, comm2);
		this.parent = parent;
		this.moduleKey = moduleKey;
		// Paths are relative to the C: drive.
		remotePath = "C:" + File.separator + _remotePath;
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
		request.setCommand(SystemTypes.SystemCommand.CREATE_DIRECTORY);
		// Serialize the request here
		Vector rData = new Vector();
		rData.add(moduleKey);
		// The payload order is key, path length, path. The length counts the characters of the
		// prefixed path, so it is 7 for C:\logs.
		rData.add(new Integer(remotePath.length()));
		rData.add(remotePath);
		request.setData((Object) rData);
		request.setReplyHandler(this);
		return request;
	}

	/**
	 * Stores the reply's status on the parent and wakes it.
	 */
	@Override
	public void handleReply(Object o, Reply reply) {
		parent.setResult(reply.getStatus());
		parent.signal();
	}
}
