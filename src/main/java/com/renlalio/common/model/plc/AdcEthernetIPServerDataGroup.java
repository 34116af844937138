/*
 * Data block of the CPU's EtherNet/IP server: whether it is enabled, its I/O connection point,
 * the array tag that holds the data and how many elements of it are sent, and the class, instance
 * and attribute ids for explicit messages.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.instruction.AdcDataOperand;

import javax.xml.bind.annotation.XmlElement;

import java.io.Serializable;

public abstract class AdcEthernetIPServerDataGroup implements Serializable {

	@XmlElement
	private boolean enable;
	@XmlElement
	private int ioConnectionPoint;
	@XmlElement
	private AdcDataOperand dataArray;
	@XmlElement
	private int numberElements;
	@XmlElement
	private int expClassId;
	@XmlElement
	private int expInstanceId;
	@XmlElement
	private int expAttributeId;

	/**
	 * Code of the block's direction (see BlockType).
	 */
	public abstract int getBlockType();

	public boolean getEnable() {
		return enable;
	}

	public void setEnable(final boolean enable) {
		this.enable = enable;
	}

	public int getIOConnectionPoint() {
		return ioConnectionPoint;
	}

	public void setIOConnectionPoint(final int ioConnectionPoint) {
		this.ioConnectionPoint = ioConnectionPoint;
	}

	public AdcDataOperand getDataArray() {
		return dataArray;
	}

	public void setDataArray(final AdcDataOperand dataArray) {
		this.dataArray = dataArray;
	}

	public int getNumberElements() {
		return numberElements;
	}

	public void setNumberElements(final int numberElements) {
		this.numberElements = numberElements;
	}

	public int getExpClassId() {
		return expClassId;
	}

	public void setExpClassId(final int expClassId) {
		this.expClassId = expClassId;
	}

	public int getExpInstanceId() {
		return expInstanceId;
	}

	public void setExpInstanceId(final int expInstanceId) {
		this.expInstanceId = expInstanceId;
	}

	public int getExpAttributeId() {
		return expAttributeId;
	}

	public void setExpAttributeId(final int expAttributeId) {
		this.expAttributeId = expAttributeId;
	}
}
