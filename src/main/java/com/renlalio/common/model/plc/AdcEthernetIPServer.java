/*
 * The CPU's own EtherNet/IP server (adapter): whether it is enabled, the device name it reports
 * and its data blocks (MIN_DATA_BLOCKS to MAX_DATA_BLOCKS).
 */
package com.renlalio.common.model.plc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.renlalio.common.model.instruction.AdcDataOperand;

import javax.xml.bind.annotation.XmlElement;

public class AdcEthernetIPServer extends AdcInternalServerModule implements UserDataProvider {

	public static final int MIN_DATA_BLOCKS = 1;
	public static final int MAX_DATA_BLOCKS = 16;
	public static final int MAX_DEVICE_NAME_LENGTH = 32;
	public static final String DEFAULT_DEVICE_NAME = "EtherNet/IP Adapter";

	@XmlElement
	private boolean enable;
	@XmlElement
	private String deviceName = DEFAULT_DEVICE_NAME;
	@XmlElement
	private int numberDataBlocks;
	@XmlElement
	private ArrayList<AdcEthernetIPServerDataBlock> dataBlocks = new ArrayList<>();

	/** Prepares a disabled server with the default name and the minimum number of blocks. */
	@Override
	public void init() {
		super.init();
		enable = false;
		deviceName = DEFAULT_DEVICE_NAME;
		dataBlocks = new ArrayList<>();
		for (int blockNumber = 1; blockNumber <= MIN_DATA_BLOCKS; blockNumber++) {
			dataBlocks.add(new AdcEthernetIPServerDataBlock(blockNumber, "Data Block " + blockNumber));
		}
		numberDataBlocks = dataBlocks.size();
	}

	public int serverType() {
		return EIP_SERVER;
	}

	public boolean getEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	/** The server's name is its device name. */
	public String getName() {
		return getDeviceName();
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getNumberDataBlocks() {
		return numberDataBlocks;
	}

	public void setNumberDataBlocks(int numberDataBlocks) {
		this.numberDataBlocks = numberDataBlocks;
	}

	public ArrayList<AdcEthernetIPServerDataBlock> getDataBlocks() {
		return dataBlocks;
	}

	public void setDataBlocks(Collection<? extends AdcEthernetIPServerDataBlock> dataBlocks) {
		this.dataBlocks = dataBlocks != null ? new ArrayList<>(dataBlocks) : new ArrayList<>();
	}

	@Override
	public List<AdcDataOperand> getTags() {
		final List<AdcDataOperand> tags = new ArrayList<>();
		dataBlocks.forEach(b -> tags.addAll(b.getTags()));
		return tags;
	}
}
