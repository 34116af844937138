/*
 * Setup of one axis of an AMC motion module: axis id, the name the user gives it (a custom-named
 * part of the module) and the options that tell whether the axis needs an enable output and uses
 * an at-rest output (1 means not used).
 */
package com.renlalio.common.model.plc.amc;

import com.renlalio.common.model.ModelObject;

import java.util.UUID;

import javax.xml.bind.annotation.XmlTransient;

public class AdcAmcAxisSetup implements ModelObject.IdentifiablePart {

	private int axisId;
	private String axisName = "";
	private int axisEnableRequired;
	private int axisUsesAtRest;
	private UUID uuid = UUID.randomUUID();

	public AdcAmcAxisSetup() {
	}

	public AdcAmcAxisSetup(final int axisId) {
		this.axisId = axisId;
	}

	public int getAxisId() {
		return axisId;
	}

	public void setAxisId(final int axisId) {
		this.axisId = axisId;
	}

	public String getAxisName() {
		return axisName;
	}

	public void setAxisName(final String axisName) {
		this.axisName = axisName;
	}

	public int getAxisEnableRequired() {
		return axisEnableRequired;
	}

	public void setAxisEnableRequired(final int axisEnableRequired) {
		this.axisEnableRequired = axisEnableRequired;
	}

	public int getAxisUsesAtRest() {
		return axisUsesAtRest;
	}

	public void setAxisUsesAtRest(final int axisUsesAtRest) {
		this.axisUsesAtRest = axisUsesAtRest;
	}

	/**
	 * The start of the default name of an axis of the module at the given location (node number
	 * first); the axis id follows it.
	 */
	public String getDefaultNamePrefix(final AdcAmcAxisSetup axis, final int[] indexes) {
		return "AMC" + indexes[0] + "-Axis";
	}

	@Override
	@XmlTransient
	public String getName() {
		return axisName;
	}

	@Override
	public void setName(final String name) {
		axisName = name;
	}

	@Override
	@XmlTransient
	public UUID getUuid() {
		return uuid;
	}

	@Override
	public void setUuid(final UUID uuid) {
		this.uuid = uuid;
	}
}
