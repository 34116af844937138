/*
 * Chart model of a histogram tool frame; each kind of histogram (word, bit) has its own, and
 * makes the histogram as the PLC samples it.
 */
package com.renlalio.apps.pac.plc.histogram;

import com.renlalio.common.model.histogram.AdcPlcHistogramData;

public abstract class HistogramModel {

	/** A histogram of this kind for the PLC: its type and room for its channel tags. */
	public abstract AdcPlcHistogramData createPlcData();
}
