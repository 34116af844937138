/*
 * One sample of an AMC module test: position, velocity and encoder feedback and the output and
 * input status of each of the four axes.
 */
package com.renlalio.common.model.plc.amc;

public class AdcAmcTestData {

	private int axis1PositionFeedback;
	private int axis1VelocityFeedback;
	private int axis1EncoderFeedback;
	private int axis1OutputStatus;
	private int axis1InputStatus;
	private int axis2PositionFeedback;
	private int axis2VelocityFeedback;
	private int axis2EncoderFeedback;
	private int axis2OutputStatus;
	private int axis2InputStatus;
	private int axis3PositionFeedback;
	private int axis3VelocityFeedback;
	private int axis3EncoderFeedback;
	private int axis3OutputStatus;
	private int axis3InputStatus;
	private int axis4PositionFeedback;
	private int axis4VelocityFeedback;
	private int axis4EncoderFeedback;
	private int axis4OutputStatus;
	private int axis4InputStatus;

	public int getAxis1PositionFeedback() {
		return axis1PositionFeedback;
	}

	public void setAxis1PositionFeedback(final int axis1PositionFeedback) {
		this.axis1PositionFeedback = axis1PositionFeedback;
	}

	public int getAxis1VelocityFeedback() {
		return axis1VelocityFeedback;
	}

	public void setAxis1VelocityFeedback(final int axis1VelocityFeedback) {
		this.axis1VelocityFeedback = axis1VelocityFeedback;
	}

	public int getAxis1EncoderFeedback() {
		return axis1EncoderFeedback;
	}

	public void setAxis1EncoderFeedback(final int axis1EncoderFeedback) {
		this.axis1EncoderFeedback = axis1EncoderFeedback;
	}

	public int getAxis1OutputStatus() {
		return axis1OutputStatus;
	}

	public void setAxis1OutputStatus(final int axis1OutputStatus) {
		this.axis1OutputStatus = axis1OutputStatus;
	}

	public int getAxis1InputStatus() {
		return axis1InputStatus;
	}

	public void setAxis1InputStatus(final int axis1InputStatus) {
		this.axis1InputStatus = axis1InputStatus;
	}

	public int getAxis2PositionFeedback() {
		return axis2PositionFeedback;
	}

	public void setAxis2PositionFeedback(final int axis2PositionFeedback) {
		this.axis2PositionFeedback = axis2PositionFeedback;
	}

	public int getAxis2VelocityFeedback() {
		return axis2VelocityFeedback;
	}

	public void setAxis2VelocityFeedback(final int axis2VelocityFeedback) {
		this.axis2VelocityFeedback = axis2VelocityFeedback;
	}

	public int getAxis2EncoderFeedback() {
		return axis2EncoderFeedback;
	}

	public void setAxis2EncoderFeedback(final int axis2EncoderFeedback) {
		this.axis2EncoderFeedback = axis2EncoderFeedback;
	}

	public int getAxis2OutputStatus() {
		return axis2OutputStatus;
	}

	public void setAxis2OutputStatus(final int axis2OutputStatus) {
		this.axis2OutputStatus = axis2OutputStatus;
	}

	public int getAxis2InputStatus() {
		return axis2InputStatus;
	}

	public void setAxis2InputStatus(final int axis2InputStatus) {
		this.axis2InputStatus = axis2InputStatus;
	}

	public int getAxis3PositionFeedback() {
		return axis3PositionFeedback;
	}

	public void setAxis3PositionFeedback(final int axis3PositionFeedback) {
		this.axis3PositionFeedback = axis3PositionFeedback;
	}

	public int getAxis3VelocityFeedback() {
		return axis3VelocityFeedback;
	}

	public void setAxis3VelocityFeedback(final int axis3VelocityFeedback) {
		this.axis3VelocityFeedback = axis3VelocityFeedback;
	}

	public int getAxis3EncoderFeedback() {
		return axis3EncoderFeedback;
	}

	public void setAxis3EncoderFeedback(final int axis3EncoderFeedback) {
		this.axis3EncoderFeedback = axis3EncoderFeedback;
	}

	public int getAxis3OutputStatus() {
		return axis3OutputStatus;
	}

	public void setAxis3OutputStatus(final int axis3OutputStatus) {
		this.axis3OutputStatus = axis3OutputStatus;
	}

	public int getAxis3InputStatus() {
		return axis3InputStatus;
	}

	public void setAxis3InputStatus(final int axis3InputStatus) {
		this.axis3InputStatus = axis3InputStatus;
	}

	public int getAxis4PositionFeedback() {
		return axis4PositionFeedback;
	}

	public void setAxis4PositionFeedback(final int axis4PositionFeedback) {
		this.axis4PositionFeedback = axis4PositionFeedback;
	}

	public int getAxis4VelocityFeedback() {
		return axis4VelocityFeedback;
	}

	public void setAxis4VelocityFeedback(final int axis4VelocityFeedback) {
		this.axis4VelocityFeedback = axis4VelocityFeedback;
	}

	public int getAxis4EncoderFeedback() {
		return axis4EncoderFeedback;
	}

	public void setAxis4EncoderFeedback(final int axis4EncoderFeedback) {
		this.axis4EncoderFeedback = axis4EncoderFeedback;
	}

	public int getAxis4OutputStatus() {
		return axis4OutputStatus;
	}

	public void setAxis4OutputStatus(final int axis4OutputStatus) {
		this.axis4OutputStatus = axis4OutputStatus;
	}

	public int getAxis4InputStatus() {
		return axis4InputStatus;
	}

	public void setAxis4InputStatus(final int axis4InputStatus) {
		this.axis4InputStatus = axis4InputStatus;
	}
}
