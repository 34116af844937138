/*
 * Settings of a high-speed module test: the module under test, the channel, and the output format,
 * direction, channel output and acceleration/deceleration codes sent to it.
 */
package com.renlalio.common.model.plc.hsio;

import com.renlalio.common.model.plc.AdcModuleKey;

public class AdcHsTestConfig {

	private AdcModuleKey moduleKey;
	private int channelId;
	private int outputFormat;
	private int direction;
	private int channelOutput;
	private int accelRate;
	private int decelRate;

	public AdcModuleKey getModuleKey() {
		return moduleKey;
	}

	public void setModuleKey(final AdcModuleKey moduleKey) {
		this.moduleKey = moduleKey;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(final int channelId) {
		this.channelId = channelId;
	}

	public int getOutputFormat() {
		return outputFormat;
	}

	public void setOutputFormat(final int outputFormat) {
		this.outputFormat = outputFormat;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(final int direction) {
		this.direction = direction;
	}

	public int getChannelOutput() {
		return channelOutput;
	}

	public void setChannelOutput(final int channelOutput) {
		this.channelOutput = channelOutput;
	}

	public int getAccelRate() {
		return accelRate;
	}

	public void setAccelRate(final int accelRate) {
		this.accelRate = accelRate;
	}

	public int getDecelRate() {
		return decelRate;
	}

	public void setDecelRate(final int decelRate) {
		this.decelRate = decelRate;
	}
}
