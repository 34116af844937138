/*
 * Sends one START_STOP_HISTOGRAM request whose parameters are a mode and a data type, then hands
 * the reply to its HistogramRequestSender. That sender passes mode 1 to start sampling and 0 to
 * stop it, and runs this task on a thread of its own while it waits.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.SystemResult;
import com.renlalio.core.comm.CommDispatcher;

import java.util.Vector;
import com.renlalio.common.model.system.SystemTypes;

/**
 * Task that sends a histogram start or stop request and hands the
 * reply back to the owning HistogramRequestSender.
 */
public class HistogramStartStopTask extends BaseRequest {
	private int mRequestMode;
	private int mDataType;
	private HistogramRequestSender mOwner;

	public HistogramStartStopTask(CommDispatcher dispatcher, AdcProjectLink projectLink, int requestMode, int dataType, HistogramRequestSender owner) {
		super(dispatcher, projectLink);
		mRequestMode = requestMode;
		mDataType = dataType;
		mOwner = owner;
	}

	@Override
	public Request buildRequest() {
		Request request = new Request();

		// set Request ID
		request.setRequestId(getRequestId());

		// set Packet command object
		request.setCommand(SystemTypes.SystemCommand.START_STOP_HISTOGRAM);

		// set request parameter objects
		Vector requestInput = new Vector();
		// Mode is added before data type, so the two sit at indexes 0 and 1 of the parameter
		// vector.
		requestInput.add(new Integer(mRequestMode));
		requestInput.add(new Integer(mDataType));
		request.setData(requestInput);

		// set observer
		request.setReplyHandler(this);

		return request;
	}

	/**
	 * Method invoked when the reply to the request is received.
	 *
	 * @param o the source of the reply
	 * @param reply the reply
	 */
	@Override
	public void handleReply(Object o, Reply reply) {
		SystemResult subscriptionMonitor = new SystemResult(reply.getStatus(), reply.getData());
		// The result must be stored before signalReply, because the woken sender reads
		// mSubscriptionMonitor straight after it wakes.
		mOwner.setResult(subscriptionMonitor);

		mOwner.signalReply();
	}
}
