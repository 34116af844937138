/*
 * Base of the GS drive read and write instructions: each is bound to one drive on the CPU's
 * drive network by its node number and knows the drive type.
 */
package com.renlalio.common.model.instruction;

import javax.xml.bind.annotation.XmlElement;

public abstract class AdcGsInstruction extends AdcInstruction {

	/** Node number of the drive on the drive network */
	private int driveNode = 0;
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
	public int getDriveNode() {
		return driveNode;
	}

	public void setDriveNode(int driveNode) {
		this.driveNode = driveNode;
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
			dest.driveNode = this.driveNode;
			dest.driveType = this.driveType;
		}
		return super.copy(oDestination);
	}
}
