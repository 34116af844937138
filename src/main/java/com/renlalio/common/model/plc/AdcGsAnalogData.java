/*
 * GS1 drive analog parameters: source of frequency command, analog input offset, gain, reverse motion and loss of ACI.
 * A parameter group bean held by a GS drive module and written to the drive by the compiler.
 */
package com.renlalio.common.model.plc;

public class AdcGsAnalogData implements java.io.Serializable {

	private int srcOfFreqCmd;
	private int analogInputOffset;
	private float analogInputOffsetPct;
	private float analogInputGainPct;
	private int analogInputReverseMotionEnable;
	private int lossOfACI;

	public int getSrcOfFreqCmd() {
		return srcOfFreqCmd;
	}

	public void setSrcOfFreqCmd(int srcOfFreqCmd) {
		this.srcOfFreqCmd = srcOfFreqCmd;
	}

	public int getAnalogInputOffset() {
		return analogInputOffset;
	}

	public void setAnalogInputOffset(int analogInputOffset) {
		this.analogInputOffset = analogInputOffset;
	}

	public float getAnalogInputOffsetPct() {
		return analogInputOffsetPct;
	}

	public void setAnalogInputOffsetPct(float analogInputOffsetPct) {
		this.analogInputOffsetPct = analogInputOffsetPct;
	}

	public float getAnalogInputGainPct() {
		return analogInputGainPct;
	}

	public void setAnalogInputGainPct(float analogInputGainPct) {
		this.analogInputGainPct = analogInputGainPct;
	}

	public int getAnalogInputReverseMotionEnable() {
		return analogInputReverseMotionEnable;
	}

	public void setAnalogInputReverseMotionEnable(int analogInputReverseMotionEnable) {
		this.analogInputReverseMotionEnable = analogInputReverseMotionEnable;
	}

	public int getLossOfACI() {
		return lossOfACI;
	}

	public void setLossOfACI(int lossOfACI) {
		this.lossOfACI = lossOfACI;
	}
}
