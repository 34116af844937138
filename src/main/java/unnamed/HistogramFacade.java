/*
 * Each method creates a new HistogramService, passes its arguments through and returns the
 * service's int result unchanged.
 */
package unnamed;

import com.renlalio.common.model.histogram.AdcHistogramDataListener;
import com.renlalio.common.model.project.AdcProjectLink;

public class HistogramFacade {

	public int startHistogram(AdcProjectLink link, Object histogramData,
			AdcHistogramDataListener listener, boolean singleSeriesMode) {
		return new HistogramService().startHistogramCapture(link, histogramData, listener, singleSeriesMode);
	}

	/**
	 * This calls stopHistogramCapture for requestId. readHistogram, clearHistogram and
	 * configHistogram map to subscribe, unsubscribe and queryHistogramData.
	 */
	public int getHistogramStatus(AdcProjectLink link, int requestId) {
		return new HistogramService().stopHistogramCapture(link, requestId);
	}

	public int readHistogram(AdcProjectLink link, int histogramType, AdcHistogramDataListener listener) {
		return new HistogramService().subscribeHistogramData(link, histogramType, listener);
	}

	public int clearHistogram(AdcProjectLink link, int histogramType, AdcHistogramDataListener listener) {
		return new HistogramService().unsubscribeHistogramData(link, histogramType, listener);
	}

	public int configHistogram(AdcProjectLink link, int requestId, AdcHistogramDataListener listener) {
		return new HistogramService().queryHistogramData(link, requestId, listener);
	}

}
