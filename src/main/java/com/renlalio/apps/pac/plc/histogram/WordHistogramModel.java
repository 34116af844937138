/*
 * Chart model of the word histogram, which samples integer tag values.
 */
package com.renlalio.apps.pac.plc.histogram;

import com.renlalio.common.model.histogram.AdcPlcHistogramData;
import com.renlalio.common.model.histogram.AdcPlcWordHistogramData;

import unnamed.ItemKind;

public class WordHistogramModel extends HistogramModel {

	/**
	 * Kind of tags a word histogram channel can sample.
	 */
	public static final ItemKind DATA_TYPE = ItemKind.INTEGER_IN;

	public WordHistogramModel() {
	}

	@Override
	public AdcPlcHistogramData createPlcData() {
		return new AdcPlcWordHistogramData();
	}
}
