/*
 * Protos X terminal with discrete inputs and outputs, packed eight to a data byte.
 */
package com.renlalio.common.model.plc.px;

import com.renlalio.common.model.plc.CommonDiscreteInputModule;
import com.renlalio.common.model.plc.CommonDiscreteOutputModule;
import com.renlalio.common.model.tag.AdcTag;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import unnamed.TagNameDictionary;

public class PxDiscreteComboModule extends PxDataModule
		implements CommonDiscreteInputModule, CommonDiscreteOutputModule, PxInputModule, PxOutputModule {

	private int numInputs = 8;
	private int numOutputs = 8;

	@XmlElement
	public int getNumInputs() {
		return numInputs;
	}

	public void setNumInputs(final int numInputs) {
		this.numInputs = numInputs;
	}

	@XmlElement
	public int getNumOutputs() {
		return numOutputs;
	}

	public void setNumOutputs(final int numOutputs) {
		this.numOutputs = numOutputs;
	}

	@Override
	public int getInputDataBytes() {
		return (numInputs + 7) / 8;
	}

	@Override
	public int getOutputDataBytes() {
		return (numOutputs + 7) / 8;
	}

	@Override
	public List<AdcTag> getInputTags(final TagNameDictionary dictionary) {
		return getTags(dictionary, 0, getNumInputs());
	}

	@Override
	public int getInputTagCount() {
		return getNumInputs();
	}

	@Override
	public List<AdcTag> getOutputTags(final TagNameDictionary dictionary) {
		return getTags(dictionary, getNumInputs(), getNumOutputs());
	}

	@Override
	public int getOutputTagCount() {
		return getNumOutputs();
	}
}
