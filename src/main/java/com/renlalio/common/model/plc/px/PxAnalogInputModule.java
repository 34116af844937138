/*
 * Protos X analog input terminal: one register of input data per channel.
 */
package com.renlalio.common.model.plc.px;

import com.renlalio.common.model.tag.AdcTag;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import unnamed.TagNameDictionary;

public class PxAnalogInputModule extends PxDataModule implements PxAnalogModule, PxInputModule {

	private int numInputs = 4;

	@XmlElement
	public int getNumInputs() {
		return numInputs;
	}

	public void setNumInputs(final int numInputs) {
		this.numInputs = numInputs;
	}

	@Override
	public int getInputDataBytes() {
		return 2 * numInputs;
	}

	@Override
	public int getOutputDataBytes() {
		return 0;
	}

	@Override
	public List<AdcTag> getInputTags(final TagNameDictionary dictionary) {
		return getTags(dictionary, 0, getNumInputs());
	}

	@Override
	public int getInputTagCount() {
		return getNumInputs();
	}
}
