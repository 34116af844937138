/*
 * Analog input module: per-channel option bytes, and the input range of each point chosen from
 * the labels and codes the module offers. Modules without such choices keep the defaults.
 */
package com.renlalio.common.model.plc;

import java.util.Collections;
import java.util.List;

public abstract class AdcAnalogInputModule extends AdcIoModule implements CommonInputModule {

	public byte[] getChannelOption() {
		return null;
	}

	public void setChannelOption(final byte[] channelOption) {
	}

	/**
	 * Whether the user may change the data range of the points.
	 */
	public boolean isDataRangeMutable() {
		return false;
	}

	public byte[] getInputRanges() {
		return null;
	}

	public void setInputRanges(final byte[] ranges) {
	}

	public int getInputRange(final int point) {
		return 0;
	}

	/**
	 * The code under which the data range of the point is registered: its input range.
	 */
	public int getResolution(final int point) {
		return getInputRange(point);
	}

	public List<String> getInputRangeLabels() {
		return Collections.emptyList();
	}

	public List<Integer> getInputRangeValues() {
		return Collections.emptyList();
	}
}
