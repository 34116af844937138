/*
 * GS1 drive motor parameters: rated voltage and amps, base frequency, base and maximum RPM.
 * A parameter group bean held by a GS drive module and written to the drive by the compiler.
 */
package com.renlalio.common.model.plc;

public class AdcGsMotorData implements java.io.Serializable {

	private int voltage;
	private float ratedAmps;
	private int baseFrequency;
	private int baseRpm;
	private int maxRpm;

	public int getVoltage() {
		return voltage;
	}

	public void setVoltage(int voltage) {
		this.voltage = voltage;
	}

	public float getRatedAmps() {
		return ratedAmps;
	}

	public void setRatedAmps(float ratedAmps) {
		this.ratedAmps = ratedAmps;
	}

	public int getBaseFrequency() {
		return baseFrequency;
	}

	public void setBaseFrequency(int baseFrequency) {
		this.baseFrequency = baseFrequency;
	}

	public int getBaseRpm() {
		return baseRpm;
	}

	public void setBaseRpm(int baseRpm) {
		this.baseRpm = baseRpm;
	}

	public int getMaxRpm() {
		return maxRpm;
	}

	public void setMaxRpm(int maxRpm) {
		this.maxRpm = maxRpm;
	}
}
