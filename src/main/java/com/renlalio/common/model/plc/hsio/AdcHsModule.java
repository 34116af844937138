/*
 * High-speed module: its name, options, the setups of its two channels, the command id the
 * compiler gave its setup command and the memory block it is scanned into.
 */
package com.renlalio.common.model.plc.hsio;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.HsNamedModuleDictionaryIfc;

import java.util.ArrayList;
import java.util.List;

public abstract class AdcHsModule extends AdcModule implements HsNamedModuleDictionaryIfc {

	private String moduleName;
	private AdcHsModuleOption modOption = new AdcHsModuleOption();
	private AdcHsChannelSetup ch1Setup = new AdcHsChannelSetup(1);
	private AdcHsChannelSetup ch2Setup = new AdcHsChannelSetup(2);
	private String scanMemBlock;
	private transient int cmdId;

	@Override
	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(final String moduleName) {
		this.moduleName = moduleName;
	}

	public AdcHsModuleOption getModOption() {
		return modOption;
	}

	public void setModOption(final AdcHsModuleOption modOption) {
		this.modOption = modOption;
	}

	public AdcHsChannelSetup getCh1Setup() {
		return ch1Setup;
	}

	public void setCh1Setup(final AdcHsChannelSetup ch1Setup) {
		this.ch1Setup = ch1Setup;
	}

	public AdcHsChannelSetup getCh2Setup() {
		return ch2Setup;
	}

	public void setCh2Setup(final AdcHsChannelSetup ch2Setup) {
		this.ch2Setup = ch2Setup;
	}

	public String getScanMemBlock() {
		return scanMemBlock;
	}

	public void setScanMemBlock(final String scanMemBlock) {
		this.scanMemBlock = scanMemBlock;
	}

	public int getCmdId() {
		return cmdId;
	}

	public void setCmdId(final int cmdId) {
		this.cmdId = cmdId;
	}

	public AdcHsChannelSetup[] getNamedChannels() {
		final List<AdcHsChannelSetup> named = new ArrayList<AdcHsChannelSetup>();
		for (final AdcHsChannelSetup setup : new AdcHsChannelSetup[] { ch1Setup, ch2Setup }) {
			if (setup != null && setup.getChannelName() != null && !setup.getChannelName().isEmpty()) {
				named.add(setup);
			}
		}
		return named.toArray(new AdcHsChannelSetup[0]);
	}

	public int getChannelDisplayNumber(final String channelName) {
		for (final AdcHsChannelSetup setup : new AdcHsChannelSetup[] { ch1Setup, ch2Setup }) {
			if (setup != null && channelName != null && channelName.equals(setup.getChannelName())) {
				return setup.getChannelNumber();
			}
		}
		return 0;
	}
}
