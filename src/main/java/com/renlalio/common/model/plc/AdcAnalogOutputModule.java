/*
 * Analog output module: the output range of each point chosen from the labels and codes the
 * module offers, and the value each output takes when the PLC stops.
 */
package com.renlalio.common.model.plc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AdcAnalogOutputModule extends AdcIoModule implements CommonOutputModule, AdcCommonAoModule {

	private int[] stopModeValues;

	public byte[] getOutputRanges() {
		return null;
	}

	public void setOutputRanges(final byte[] ranges) {
	}

	public int getOutputRange(final int point) {
		return 0;
	}

	public List<String> getOutputRangeLabels() {
		return Collections.emptyList();
	}

	public List<Integer> getOutputRangeValues() {
		return Collections.emptyList();
	}

	@Override
	public List<AdcIoPoint> getOutPoints() {
		return new ArrayList<AdcIoPoint>(getPoints());
	}

	/**
	 * The stop-mode value of the point at the index (from 0); 0 when none is set.
	 */
	@Override
	public int getStopModeValue(final int index) {
		return (stopModeValues != null && index >= 0 && index < stopModeValues.length) ? stopModeValues[index] : 0;
	}

	public int[] getStopModeValues() {
		return stopModeValues;
	}

	public void setStopModeValues(final int[] stopModeValues) {
		this.stopModeValues = stopModeValues;
	}
}
