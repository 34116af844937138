/*
 * Builds the request for one batch of histogram samples and hands the reply to the
 * HistogramCollector waiting for it.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.SystemResult;
import com.renlalio.common.model.system.SystemTypes;
import com.renlalio.core.comm.CommDispatcher;

import java.util.Vector;

public class HistogramRequestTask extends BaseRequest {
	private int histogramSlot;
	private int dataType;
	private int sampleCount;
	private HistogramCollector collector;

	public HistogramRequestTask(CommDispatcher comm, AdcProjectLink lb, int histogramSlot, int dataType,
			int sampleCount, HistogramCollector collector) {
		super(comm, lb);
		this.histogramSlot = histogramSlot;
		this.dataType = dataType;
		this.sampleCount = sampleCount;
		this.collector = collector;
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
		request.setCommand(SystemTypes.SystemCommand.GET_HISTOGRAM_DATA);
		Vector rData = new Vector();
		// The payload order is data type, slot, sample count. In the reply, index 2 holds the
		// count returned and index 3 the sample bytes.
		rData.add(new Integer(dataType));
		rData.add(new Integer(histogramSlot));
		rData.add(new Integer(sampleCount));
		request.setData((Object) rData);
		request.setReplyHandler(this);
		return request;
	}

	/**
	 * Hands the reply's status and data to the collector and wakes it.
	 */
	@Override
	public void handleReply(Object o, Reply reply) {
		SystemResult result = new SystemResult(reply.getStatus(), reply.getData());
		// The result is stored before signalReply, so the collector never wakes to a stale value.
		collector.setHistogramResult(result);
		collector.signalReply();
	}
}
