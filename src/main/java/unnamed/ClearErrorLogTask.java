/*
 * Sends a clear-error-log command for one index over the operation message queue and returns the
 * outcome to a waiting CpuErrorLogReader. The reader runs this task on its own thread.
 * buildRequest registers the task as the reply handler, and handleReply passes the result code
 * back before waking the reader.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.SystemResult;
import com.renlalio.common.model.system.SystemTypes.SystemCommand;
import com.renlalio.core.comm.OperationMessageQueue;

import java.util.Vector;

/**
 * Clears the error log in the CPU.
 *
 */
public class ClearErrorLogTask extends BaseRequest {

	/**
	 * The index sent with the clear command.
	 */
	private int index;

	/**
	 * The CpuErrorLogReader class that is waiting for the reply.
	 */
	private CpuErrorLogReader owner = null;
	
	/**
	 * Constructor.
	 * @param controller
	 * @param index
	 * @param owner
	 */
	public ClearErrorLogTask(AdcProjectLink controller, int index, 
			CpuErrorLogReader owner) {
		super(OperationMessageQueue.getInstance(), controller);

		this.index = index;
		this.owner = owner;
	}

	/**
	 * Builds the message.
	 */
	@Override
	public Request buildRequest() {

		Request request = new Request();

		request.setTarget(getTarget());

		request.setCommand(
			SystemCommand.CLEAR_ERROR_LOG);

		Vector data = new Vector();
		// The index is the only command parameter, boxed as an Integer.
		data.add(new Integer(index));
		request.setData(data);
		
		request.setReplyHandler(this);
		return request;
	}

	/**
	 * Passes the reply's result to the owner and wakes it up.
	 */
	@Override
	public void handleReply(Object source, Reply reply) {
		SystemResult result = new SystemResult();
		result.setCode(reply.getStatus());
		// Only the reply's result code is copied. It must be set before notifyReply so the woken
		// reader sees this code rather than an earlier one.
		owner.setResult(result);
		owner.notifyReply();
	}
}
