/*
 * Base of edge-triggered contacts: true for one scan when the operand rises (edge type 0) or
 * falls (edge type 1).
 */
package com.renlalio.common.model.instruction;

import javax.xml.bind.annotation.XmlElement;

public abstract class AdcEdgeContact extends AdcContact {

	/** 0 = rising edge, 1 = falling edge */
	private int edgeType = 0;

	/** Default instantiation constructor for JAXB */
	public AdcEdgeContact() {
		super();
	}

	/** Construct with the given display name */
	public AdcEdgeContact(String strInstructionName) {
		super(strInstructionName);
	}

	@XmlElement
	public int getEdgeType() {
		return edgeType;
	}

	public void setEdgeType(int edgeType) {
		this.edgeType = edgeType;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcEdgeContact) {
			((AdcEdgeContact) oDestination).edgeType = this.edgeType;
		}
		return super.copy(oDestination);
	}
}
