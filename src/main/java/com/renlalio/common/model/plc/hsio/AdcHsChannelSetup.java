/*
 * Setup of one high-speed channel: its name, the scaling of pulses to units, the position range
 * and the tags that receive the position, velocity and status feedback.
 */
package com.renlalio.common.model.plc.hsio;

import com.renlalio.common.model.instruction.AdcDataOperand;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;

public class AdcHsChannelSetup implements Serializable {

	@XmlElement
	private int channelNumber;
	private String channelName;
	private double pulsesPerUnit = 1;
	private double secondsPerUnit = 1;
	private double positionScaler = 1;
	private int positionRangeType;
	private AdcDataOperand currPosFeedback;
	private AdcDataOperand currVelFeedback;
	private AdcDataOperand channelStatusFeedback;

	public AdcHsChannelSetup() {
		this(1);
	}

	public AdcHsChannelSetup(final int channelNumber) {
		this.channelNumber = channelNumber;
	}

	public int getChannelNumber() {
		return channelNumber;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(final String channelName) {
		this.channelName = channelName;
	}

	/**
	 * The name a channel shows while the user has given it none.
	 */
	public String getDefaultChannelName() {
		return "Channel " + channelNumber;
	}

	public double getPulsesPerUnit() {
		return pulsesPerUnit;
	}

	public void setPulsesPerUnit(final double pulsesPerUnit) {
		this.pulsesPerUnit = pulsesPerUnit;
	}

	public double getSecondsPerUnit() {
		return secondsPerUnit;
	}

	public void setSecondsPerUnit(final double secondsPerUnit) {
		this.secondsPerUnit = secondsPerUnit;
	}

	public double getPositionScaler() {
		return positionScaler;
	}

	public void setPositionScaler(final double positionScaler) {
		this.positionScaler = positionScaler;
	}

	public int getPositionRangeType() {
		return positionRangeType;
	}

	public void setPositionRangeType(final int positionRangeType) {
		this.positionRangeType = positionRangeType;
	}

	public AdcDataOperand getCurrPosFeedback() {
		return currPosFeedback;
	}

	public void setCurrPosFeedback(final AdcDataOperand currPosFeedback) {
		this.currPosFeedback = currPosFeedback;
	}

	public AdcDataOperand getCurrVelFeedback() {
		return currVelFeedback;
	}

	public void setCurrVelFeedback(final AdcDataOperand currVelFeedback) {
		this.currVelFeedback = currVelFeedback;
	}

	public AdcDataOperand getChannelStatusFeedback() {
		return channelStatusFeedback;
	}

	public void setChannelStatusFeedback(final AdcDataOperand channelStatusFeedback) {
		this.channelStatusFeedback = channelStatusFeedback;
	}
}
