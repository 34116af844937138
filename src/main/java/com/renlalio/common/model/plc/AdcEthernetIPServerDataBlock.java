/*
 * One data block of the CPU's EtherNet/IP server (adapter): its number and name, and its input
 * and output data groups.
 */
package com.renlalio.common.model.plc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.renlalio.common.model.instruction.AdcDataOperand;

import javax.xml.bind.annotation.XmlElement;

public class AdcEthernetIPServerDataBlock implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlElement
	private int blockNumber;
	@XmlElement
	private String name;
	@XmlElement
	private AdcEthernetIPServerInputDataGroup inputDataGroup = new AdcEthernetIPServerInputDataGroup();
	@XmlElement
	private AdcEthernetIPServerOutputDataGroup outputDataGroup = new AdcEthernetIPServerOutputDataGroup();

	public AdcEthernetIPServerDataBlock() {
	}

	public AdcEthernetIPServerDataBlock(int blockNumber, String name) {
		this.blockNumber = blockNumber;
		this.name = name;
	}

	public int getBlockNumber() {
		return blockNumber;
	}

	public String getName() {
		return name;
	}

	public AdcEthernetIPServerInputDataGroup getInputDataGroup() {
		return inputDataGroup;
	}

	public AdcEthernetIPServerOutputDataGroup getOutputDataGroup() {
		return outputDataGroup;
	}

	/** The data array operands of both groups. */
	public List<AdcDataOperand> getTags() {
		final List<AdcDataOperand> tags = new ArrayList<>();
		tags.add(inputDataGroup.getDataArray());
		tags.add(outputDataGroup.getDataArray());
		return tags;
	}
}
