/*
 * Peripheral addressed by a node number on the CPU's network (an HMI or a GS drive) rather than by
 * group, base and slot.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.project.AdcProject;

import javax.xml.bind.annotation.XmlElement;

import unnamed.TagNameDictionary;

public abstract class AdcPeripheralSlaveModule extends AdcModule {

	private int nodeNumber;

	public AdcPeripheralSlaveModule() {
		super();
	}

	protected AdcPeripheralSlaveModule(final boolean abbrUse) {
		super(abbrUse);
	}

	@XmlElement
	public int getNodeNumber() {
		return nodeNumber;
	}

	public void setNodeNumber(final int nodeNumber) {
		this.nodeNumber = nodeNumber;
	}

	/** Whether the peripheral is one newly added to the configuration; an HMI panel always is. */
	public boolean isNew() {
		return false;
	}

	/** The dictionary of the peripheral's own tags in the project: the project's own. */
	public TagNameDictionary getDictionary(final AdcProject project) {
		return project.getTagnameDictionary();
	}
}
