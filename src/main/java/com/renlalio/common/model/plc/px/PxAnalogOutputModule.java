/*
 * Protos X analog output terminal: one register of output data per channel, and the value each
 * output takes when the PLC stops.
 */
package com.renlalio.common.model.plc.px;

import com.renlalio.common.model.tag.AdcTag;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import unnamed.TagNameDictionary;

public class PxAnalogOutputModule extends PxDataModule implements PxAnalogModule, PxOutputModule {

	private int[] stopValues = new int[4];

	public int getNumOutputs() {
		return stopValues.length;
	}

	@XmlElement
	public int[] getStopValues() {
		return stopValues;
	}

	public void setStopValues(final int[] stopValues) {
		this.stopValues = stopValues;
	}

	@Override
	public int getInputDataBytes() {
		return 0;
	}

	@Override
	public int getOutputDataBytes() {
		return 2 * getNumOutputs();
	}

	@Override
	public List<AdcTag> getOutputTags(final TagNameDictionary dictionary) {
		return getTags(dictionary, 0, getNumOutputs());
	}

	@Override
	public int getOutputTagCount() {
		return getNumOutputs();
	}
}
