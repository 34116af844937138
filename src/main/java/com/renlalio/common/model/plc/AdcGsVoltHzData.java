/*
 * GS1 drive volts/hertz parameters: V/Hz setting, slip compensation, torque boost, mid-point curve and PWM carrier frequency.
 * A parameter group bean held by a GS drive module and written to the drive by the compiler.
 */
package com.renlalio.common.model.plc;

public class AdcGsVoltHzData implements java.io.Serializable {

	private int voltsHzSetting;
	private float slipComp;
	private int manualTorqBoost;
	private float midPointFreq;
	private float midPointVolts;
	private float midOutputFreq;
	private float midOutputVolts;
	private int pwmCarrierFreq;

	public int getVoltsHzSetting() {
		return voltsHzSetting;
	}

	public void setVoltsHzSetting(int voltsHzSetting) {
		this.voltsHzSetting = voltsHzSetting;
	}

	public float getSlipComp() {
		return slipComp;
	}

	public void setSlipComp(float slipComp) {
		this.slipComp = slipComp;
	}

	public int getManualTorqBoost() {
		return manualTorqBoost;
	}

	public void setManualTorqBoost(int manualTorqBoost) {
		this.manualTorqBoost = manualTorqBoost;
	}

	public float getMidPointFreq() {
		return midPointFreq;
	}

	public void setMidPointFreq(float midPointFreq) {
		this.midPointFreq = midPointFreq;
	}

	public float getMidPointVolts() {
		return midPointVolts;
	}

	public void setMidPointVolts(float midPointVolts) {
		this.midPointVolts = midPointVolts;
	}

	public float getMidOutputFreq() {
		return midOutputFreq;
	}

	public void setMidOutputFreq(float midOutputFreq) {
		this.midOutputFreq = midOutputFreq;
	}

	public float getMidOutputVolts() {
		return midOutputVolts;
	}

	public void setMidOutputVolts(float midOutputVolts) {
		this.midOutputVolts = midOutputVolts;
	}

	public int getPwmCarrierFreq() {
		return pwmCarrierFreq;
	}

	public void setPwmCarrierFreq(int pwmCarrierFreq) {
		this.pwmCarrierFreq = pwmCarrierFreq;
	}
}
