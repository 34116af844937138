/*
 * Settings of an AMC module test: the module under test, the axis, and the direction, pulse
 * frequency and acceleration/deceleration codes sent to it.
 */
package com.renlalio.common.model.plc.amc;

import com.renlalio.common.model.plc.AdcModuleKey;

public class AdcAmcTestConfig {

	private AdcModuleKey moduleKey;
	private int axisId;
	private int direction;
	private int pulseFrequency;
	private int accelRate;
	private int decelRate;

	public AdcModuleKey getModuleKey() {
		return moduleKey;
	}

	public void setModuleKey(final AdcModuleKey moduleKey) {
		this.moduleKey = moduleKey;
	}

	public int getAxisId() {
		return axisId;
	}

	public void setAxisId(final int axisId) {
		this.axisId = axisId;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(final int direction) {
		this.direction = direction;
	}

	public int getPulseFrequency() {
		return pulseFrequency;
	}

	public void setPulseFrequency(final int pulseFrequency) {
		this.pulseFrequency = pulseFrequency;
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
