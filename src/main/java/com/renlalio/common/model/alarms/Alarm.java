/*
 * One alarm definition of the project: the trigger tag with its comparison (operation, low and high
 * thresholds, hysteresis), optional mask and state tags, the message and its colour, whether a user
 * must acknowledge it and which events are logged. Dirty until it has been written out.
 */
package com.renlalio.common.model.alarms;

import com.renlalio.common.model.tag.AdcAbstractTag;

import javax.xml.bind.annotation.XmlTransient;

import unnamed.TagRegistry;

public class Alarm {

	private int alarmId;
	private AdcAbstractTag triggerTag;
	private AdcAbstractTag maskTag;
	private AdcAbstractTag stateTag;
	private int operation;
	private float thresholdLow;
	private float thresholdHigh;
	private float hysteresis;
	private String alarmMessage = "";
	private int alarmMessageColor;
	private boolean ackRequired;
	private boolean logTriggered;
	private boolean logUserAck;
	private boolean logResolved;
	private boolean dirty;

	public Alarm() {
	}

	public int getAlarmId() {
		return alarmId;
	}

	public void setAlarmId(int alarmId) {
		this.alarmId = alarmId;
	}

	@XmlTransient
	public AdcAbstractTag getTriggerTag() {
		return triggerTag;
	}

	public void setTriggerTag(AdcAbstractTag triggerTag) {
		this.triggerTag = triggerTag;
	}

	/**
	 * The trigger tag's name, or an empty string without a trigger tag.
	 */
	public String getTriggerTagName() {
		return nameOf(triggerTag);
	}

	/** Takes the project's tag of the name, as a saved alarm is read back. */
	public void setTriggerTagName(String name) {
		this.triggerTag = tagOf(name);
	}

	@XmlTransient
	public AdcAbstractTag getMaskTag() {
		return maskTag;
	}

	public void setMaskTag(AdcAbstractTag maskTag) {
		this.maskTag = maskTag;
	}

	public String getMaskTagName() {
		return nameOf(maskTag);
	}

	/** Takes the project's tag of the name, as a saved alarm is read back. */
	public void setMaskTagName(String name) {
		this.maskTag = tagOf(name);
	}

	@XmlTransient
	public AdcAbstractTag getStateTag() {
		return stateTag;
	}

	public void setStateTag(AdcAbstractTag stateTag) {
		this.stateTag = stateTag;
	}

	public String getStateTagName() {
		return nameOf(stateTag);
	}

	/** Takes the project's tag of the name, as a saved alarm is read back. */
	public void setStateTagName(String name) {
		this.stateTag = tagOf(name);
	}

	public int getOperation() {
		return operation;
	}

	public void setOperation(int operation) {
		this.operation = operation;
	}

	public float getThresholdLow() {
		return thresholdLow;
	}

	public void setThresholdLow(float thresholdLow) {
		this.thresholdLow = thresholdLow;
	}

	public float getThresholdHigh() {
		return thresholdHigh;
	}

	public void setThresholdHigh(float thresholdHigh) {
		this.thresholdHigh = thresholdHigh;
	}

	public float getHysteresis() {
		return hysteresis;
	}

	public void setHysteresis(float hysteresis) {
		this.hysteresis = hysteresis;
	}

	public String getAlarmMessage() {
		return alarmMessage;
	}

	public void setAlarmMessage(String alarmMessage) {
		this.alarmMessage = alarmMessage;
	}

	/**
	 * The message colour as an RGB value.
	 */
	public int getAlarmMessageColor() {
		return alarmMessageColor;
	}

	public void setAlarmMessageColor(int alarmMessageColor) {
		this.alarmMessageColor = alarmMessageColor;
	}

	public boolean isAckRequired() {
		return ackRequired;
	}

	public void setAckRequired(boolean ackRequired) {
		this.ackRequired = ackRequired;
	}

	public boolean isLogTriggered() {
		return logTriggered;
	}

	public void setLogTriggered(boolean logTriggered) {
		this.logTriggered = logTriggered;
	}

	public boolean isLogUserAck() {
		return logUserAck;
	}

	public void setLogUserAck(boolean logUserAck) {
		this.logUserAck = logUserAck;
	}

	public boolean isLogResolved() {
		return logResolved;
	}

	public void setLogResolved(boolean logResolved) {
		this.logResolved = logResolved;
	}

	@XmlTransient
	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * Marks the alarm as written out.
	 */
	public void setClean() {
		this.dirty = false;
	}

	private static AdcAbstractTag tagOf(String name) {
		return (name == null || name.isEmpty()) ? null : TagRegistry.getInstance().getTagByName(name);
	}

	private static String nameOf(AdcAbstractTag tag) {
		return (tag == null) ? "" : tag.getTagName();
	}
}
