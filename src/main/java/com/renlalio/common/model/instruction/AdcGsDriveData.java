/*
 * The GS drive a GS drive read or write instruction refers to, by its node number on the CPU's
 * drive network.
 */
package com.renlalio.common.model.instruction;

import javax.xml.bind.annotation.XmlElement;

public class AdcGsDriveData {

	/** Node number of the drive on the drive network */
	private int nodeNumber = 0;

	@XmlElement
	public int getNodeNumber() {
		return nodeNumber;
	}

	public void setNodeNumber(int nodeNumber) {
		this.nodeNumber = nodeNumber;
	}
}
