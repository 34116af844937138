/*
 * GS1 drive preset parameters: jog frequency and multi-speed settings.
 * A parameter group bean held by a GS drive module and written to the drive by the compiler.
 */
package com.renlalio.common.model.plc;

public class AdcGsPresetsData implements java.io.Serializable {

	private float jogFreq;
	private float multiSpeed1;
	private float multiSpeed2;
	private float multiSpeed3;

	public float getJogFreq() {
		return jogFreq;
	}

	public void setJogFreq(float jogFreq) {
		this.jogFreq = jogFreq;
	}

	public float getMultiSpeed1() {
		return multiSpeed1;
	}

	public void setMultiSpeed1(float multiSpeed1) {
		this.multiSpeed1 = multiSpeed1;
	}

	public float getMultiSpeed2() {
		return multiSpeed2;
	}

	public void setMultiSpeed2(float multiSpeed2) {
		this.multiSpeed2 = multiSpeed2;
	}

	public float getMultiSpeed3() {
		return multiSpeed3;
	}

	public void setMultiSpeed3(float multiSpeed3) {
		this.multiSpeed3 = multiSpeed3;
	}
}
