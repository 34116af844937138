/*
 * High-speed I/O module: a named module whose channels can carry names of their own.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.plc.hsio.AdcHsChannelSetup;

public interface AdcHighSpeedIoModule extends HsNamedModuleDictionaryIfc {

	/**
	 * The channels that have been given a name.
	 */
	AdcHsChannelSetup[] getNamedChannels();

	/**
	 * The number shown for the channel of the given name; 0 when no channel has that name.
	 */
	int getChannelDisplayNumber(String channelName);
}
