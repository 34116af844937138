/*
 * One sample of a high-speed module test: position and velocity feedback of both channels, the
 * input and output states (1 is on) and the module error code.
 */
package com.renlalio.common.model.plc.hsio;

public class AdcHsTestData {

	private int channel1PositionFeedback;
	private int channel1VelocityFeedback;
	private int channel2PositionFeedback;
	private int channel2VelocityFeedback;
	private int moduleErrorCode;
	private int input1;
	private int input2;
	private int input3;
	private int input4;
	private int input5;
	private int input6;
	private int output1A;
	private int output1B;
	private int output2A;
	private int output2B;
	private int output3;
	private int output4;
	private int output5;
	private int output6;

	public int getChannel1PositionFeedback() {
		return channel1PositionFeedback;
	}

	public void setChannel1PositionFeedback(final int channel1PositionFeedback) {
		this.channel1PositionFeedback = channel1PositionFeedback;
	}

	public int getChannel1VelocityFeedback() {
		return channel1VelocityFeedback;
	}

	public void setChannel1VelocityFeedback(final int channel1VelocityFeedback) {
		this.channel1VelocityFeedback = channel1VelocityFeedback;
	}

	public int getChannel2PositionFeedback() {
		return channel2PositionFeedback;
	}

	public void setChannel2PositionFeedback(final int channel2PositionFeedback) {
		this.channel2PositionFeedback = channel2PositionFeedback;
	}

	public int getChannel2VelocityFeedback() {
		return channel2VelocityFeedback;
	}

	public void setChannel2VelocityFeedback(final int channel2VelocityFeedback) {
		this.channel2VelocityFeedback = channel2VelocityFeedback;
	}

	public int getModuleErrorCode() {
		return moduleErrorCode;
	}

	public void setModuleErrorCode(final int moduleErrorCode) {
		this.moduleErrorCode = moduleErrorCode;
	}

	public int getInput1() {
		return input1;
	}

	public void setInput1(final int input1) {
		this.input1 = input1;
	}

	public int getInput2() {
		return input2;
	}

	public void setInput2(final int input2) {
		this.input2 = input2;
	}

	public int getInput3() {
		return input3;
	}

	public void setInput3(final int input3) {
		this.input3 = input3;
	}

	public int getInput4() {
		return input4;
	}

	public void setInput4(final int input4) {
		this.input4 = input4;
	}

	public int getInput5() {
		return input5;
	}

	public void setInput5(final int input5) {
		this.input5 = input5;
	}

	public int getInput6() {
		return input6;
	}

	public void setInput6(final int input6) {
		this.input6 = input6;
	}

	public int getOutput1A() {
		return output1A;
	}

	public void setOutput1A(final int output1A) {
		this.output1A = output1A;
	}

	public int getOutput1B() {
		return output1B;
	}

	public void setOutput1B(final int output1B) {
		this.output1B = output1B;
	}

	public int getOutput2A() {
		return output2A;
	}

	public void setOutput2A(final int output2A) {
		this.output2A = output2A;
	}

	public int getOutput2B() {
		return output2B;
	}

	public void setOutput2B(final int output2B) {
		this.output2B = output2B;
	}

	public int getOutput3() {
		return output3;
	}

	public void setOutput3(final int output3) {
		this.output3 = output3;
	}

	public int getOutput4() {
		return output4;
	}

	public void setOutput4(final int output4) {
		this.output4 = output4;
	}

	public int getOutput5() {
		return output5;
	}

	public void setOutput5(final int output5) {
		this.output5 = output5;
	}

	public int getOutput6() {
		return output6;
	}

	public void setOutput6(final int output6) {
		this.output6 = output6;
	}
}
