/*
 * GS1 drive digital parameters: source of operation command, input and output terminal functions, desired frequency and current.
 * A parameter group bean held by a GS drive module and written to the drive by the compiler.
 */
package com.renlalio.common.model.plc;

public class AdcGsDigitalData implements java.io.Serializable {

	private int srcOfOpCmd;
	private int inputTerm;
	private int inputTermDI3;
	private int inputTermDI4;
	private int outputTermR1;
	private float desiredFreq1;
	private float desiredAmps1;

	public int getSrcOfOpCmd() {
		return srcOfOpCmd;
	}

	public void setSrcOfOpCmd(int srcOfOpCmd) {
		this.srcOfOpCmd = srcOfOpCmd;
	}

	public int getInputTerm() {
		return inputTerm;
	}

	public void setInputTerm(int inputTerm) {
		this.inputTerm = inputTerm;
	}

	public int getInputTermDI3() {
		return inputTermDI3;
	}

	public void setInputTermDI3(int inputTermDI3) {
		this.inputTermDI3 = inputTermDI3;
	}

	public int getInputTermDI4() {
		return inputTermDI4;
	}

	public void setInputTermDI4(int inputTermDI4) {
		this.inputTermDI4 = inputTermDI4;
	}

	public int getOutputTermR1() {
		return outputTermR1;
	}

	public void setOutputTermR1(int outputTermR1) {
		this.outputTermR1 = outputTermR1;
	}

	public float getDesiredFreq1() {
		return desiredFreq1;
	}

	public void setDesiredFreq1(float desiredFreq1) {
		this.desiredFreq1 = desiredFreq1;
	}

	public float getDesiredAmps1() {
		return desiredAmps1;
	}

	public void setDesiredAmps1(float desiredAmps1) {
		this.desiredAmps1 = desiredAmps1;
	}
}
