/*
 * Chart model of the word histogram, which samples integer tag values.
 */
package com.renlalio.apps.pac.plc.histogram;

import unnamed.PlcDataType;

public class WordHistogramModel extends HistogramModel {

	/**
	 * Kind of tags a word histogram channel can sample.
	 */
	public static final PlcDataType DATA_TYPE = PlcDataType.INTEGER_IN;

	public WordHistogramModel() {
	}
}
