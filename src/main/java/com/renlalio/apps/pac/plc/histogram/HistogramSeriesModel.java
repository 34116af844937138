/*
 * One stored histogram: the trigger operand that starts sampling, and the sampled channels as
 * chart series keyed by their operand text.
 */
package com.renlalio.apps.pac.plc.histogram;

import com.renlalio.common.model.instruction.AdcDataOperand;

import org.jfree.data.xy.XYSeriesCollection;

public class HistogramSeriesModel {

	private final AdcDataOperand trigger;
	private final XYSeriesCollection seriesCollection;

	public HistogramSeriesModel(AdcDataOperand trigger, XYSeriesCollection seriesCollection) {
		this.trigger = trigger;
		this.seriesCollection = seriesCollection;
	}

	/**
	 * The trigger operand, or null when none is set.
	 */
	public AdcDataOperand getTrigger() {
		return trigger;
	}

	/**
	 * The channels, one series per sampled operand.
	 */
	public XYSeriesCollection getSeriesCollection() {
		return seriesCollection;
	}
}
