/*
 * GS1 drive display parameters: user-defined display function and frequency scale factor.
 * A parameter group bean held by a GS drive module and written to the drive by the compiler.
 */
package com.renlalio.common.model.plc;

public class AdcGsDisplayData implements java.io.Serializable {

	private int userDefinedDisplayFunction;
	private float frequencyScaleFactor;

	public int getUserDefinedDisplayFunction() {
		return userDefinedDisplayFunction;
	}

	public void setUserDefinedDisplayFunction(int userDefinedDisplayFunction) {
		this.userDefinedDisplayFunction = userDefinedDisplayFunction;
	}

	public float getFrequencyScaleFactor() {
		return frequencyScaleFactor;
	}

	public void setFrequencyScaleFactor(float frequencyScaleFactor) {
		this.frequencyScaleFactor = frequencyScaleFactor;
	}
}
