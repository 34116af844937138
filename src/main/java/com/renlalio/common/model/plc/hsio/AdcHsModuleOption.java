/*
 * Options of a high-speed module: the tags that receive the input, output and register status,
 * the module error code and the module-ready bit.
 */
package com.renlalio.common.model.plc.hsio;

import com.renlalio.common.model.instruction.AdcDataOperand;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdcHsModuleOption implements Serializable {

	private List<AdcDataOperand> inputStatusTags = new ArrayList<AdcDataOperand>();
	private List<AdcDataOperand> outputStatusTags = new ArrayList<AdcDataOperand>();
	private List<AdcDataOperand> registerStatusTags = new ArrayList<AdcDataOperand>();
	private AdcDataOperand moduleError;
	private AdcDataOperand moduleReady;

	public List<AdcDataOperand> getInputStatusTags() {
		return inputStatusTags;
	}

	public void setInputStatusTags(final List<AdcDataOperand> inputStatusTags) {
		this.inputStatusTags = inputStatusTags;
	}

	/**
	 * The tag of the output status at index; null when none is set.
	 */
	public AdcDataOperand getOutputStatusTag(final int index) {
		return (index >= 0 && index < outputStatusTags.size()) ? outputStatusTags.get(index) : null;
	}

	public List<AdcDataOperand> getOutputStatusTags() {
		return outputStatusTags;
	}

	public void setOutputStatusTags(final List<AdcDataOperand> outputStatusTags) {
		this.outputStatusTags = outputStatusTags;
	}

	/**
	 * The tag of the register status at index; null when none is set.
	 */
	public AdcDataOperand getRegisterStatusTag(final int index) {
		return (index >= 0 && index < registerStatusTags.size()) ? registerStatusTags.get(index) : null;
	}

	public List<AdcDataOperand> getRegisterStatusTags() {
		return registerStatusTags;
	}

	public void setRegisterStatusTags(final List<AdcDataOperand> registerStatusTags) {
		this.registerStatusTags = registerStatusTags;
	}

	public AdcDataOperand getModuleError() {
		return moduleError;
	}

	public void setModuleError(final AdcDataOperand moduleError) {
		this.moduleError = moduleError;
	}

	public AdcDataOperand getModuleReady() {
		return moduleReady;
	}

	public void setModuleReady(final AdcDataOperand moduleReady) {
		this.moduleReady = moduleReady;
	}
}
