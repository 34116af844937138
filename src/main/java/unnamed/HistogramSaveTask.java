/*
 * Sends the setup of one histogram to the PLC and hands the reply's status and data to the
 * waiting HistogramSaver.
 */
package unnamed;

import com.renlalio.common.model.histogram.AdcPlcHistogramData;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.SystemResult;
import com.renlalio.common.model.system.SystemTypes;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.core.comm.CommDispatcher;

import java.util.Vector;

public class HistogramSaveTask extends BaseRequest {
	private final AdcPlcHistogramData histogramData;
	private final HistogramSaver saver;

	public HistogramSaveTask(CommDispatcher comm, AdcProjectLink link, AdcPlcHistogramData histogramData,
			HistogramSaver saver) {
		super(comm, link);
		this.histogramData = histogramData;
		this.saver = saver;
	}

	/**
	 * The histogram's setup as the configure command takes it: its type, buffer-full option and
	 * number of samples, the system id of its start/stop tag (0 without one), then the system ids
	 * of its tags (0 for an empty channel).
	 */
	@Override
	public Request buildRequest() {
		AdcAbstractTag[] tags = histogramData.getTags();
		long[] systemIds = new long[tags.length];
		for (int i = 0; i < tags.length; i++) {
			systemIds[i] = tags[i] == null ? 0 : tags[i].getLongSystemId();
		}
		AdcAbstractTag startStop = histogramData.getStartStopTag();
		Vector<Object> data = new Vector<Object>();
		data.add(histogramData.getHistogramType());
		data.add(histogramData.getBufferFullOption());
		data.add(histogramData.getNumSamples());
		data.add(Long.valueOf(startStop == null ? 0 : startStop.getLongSystemId()));
		data.add(systemIds);
		Request request = new Request();
		request.setTarget(getTarget());
		request.setCommand(SystemTypes.SystemCommand.CONFIGURE_HISTOGRAM);
		request.setData(data);
		request.setReplyHandler(this);
		return request;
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
