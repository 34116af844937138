/*
 * Sends the setup of one histogram to the PLC and hands the reply's status and data to the
 * waiting HistogramSaver.
 */
package unnamed;

import com.renlalio.common.model.histogram.AdcPlcHistogramData;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.SystemResult;
import com.renlalio.core.comm.CommDispatcher;

public class HistogramSaveTask extends BaseRequest {
	private final AdcPlcHistogramData histogramData;
	private final HistogramSaver saver;

	public HistogramSaveTask(CommDispatcher comm, AdcProjectLink link, AdcPlcHistogramData histogramData,
			HistogramSaver saver) {
		super(comm, link);
		this.histogramData = histogramData;
		this.saver = saver;
	}

	@Override
	public Request buildRequest() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Stores the reply's status and data on the saver and wakes it.
	 */
	@Override
	public void handleReply(Object source, Reply reply) {
		saver.setHistogramResult(new SystemResult(reply.getStatus(), reply.getData()));
		saver.signalReply();
	}
}
