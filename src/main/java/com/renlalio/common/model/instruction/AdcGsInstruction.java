/*
 * Base of the GS drive read and write instructions: each is bound to one drive on the CPU's
 * drive network (its drive data, holding the node number) and knows the drive type.
 */
package com.renlalio.common.model.instruction;

import javax.xml.bind.annotation.XmlElement;

public abstract class AdcGsInstruction extends AdcInstruction {

	/** The drive this instruction is bound to */
	private AdcGsDriveData driveData = new AdcGsDriveData();
	/** Drive model type of that node */
	private int driveType = 0;

	/** Default instantiation constructor for JAXB */
	public AdcGsInstruction() {
		super();
	}

	/** Construct with the given display name */
	public AdcGsInstruction(String strInstructionName) {
		super(strInstructionName);
	}

	@XmlElement
	public AdcGsDriveData getDriveData() {
		return driveData;
	}

	public void setDriveData(AdcGsDriveData driveData) {
		this.driveData = driveData;
	}

	/** Node number of the drive on the drive network. */
	public int getDriveNode() {
		return driveData.getNodeNumber();
	}

	public void setDriveNode(int driveNode) {
		driveData.setNodeNumber(driveNode);
	}

	@XmlElement
	public int getDriveType() {
		return driveType;
	}

	public void setDriveType(int driveType) {
		this.driveType = driveType;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcGsInstruction) {
			AdcGsInstruction dest = (AdcGsInstruction) oDestination;
			AdcGsDriveData data = new AdcGsDriveData();
			data.setNodeNumber(this.driveData.getNodeNumber());
			dest.driveData = data;
			dest.driveType = this.driveType;
		}
		return super.copy(oDestination);
	}
}
