/*
 * Row of one channel in the table of a high-speed module test: the channel setup and the name it
 * shows, refreshed after the channel is renamed.
 */
package unnamed;

import com.renlalio.common.model.plc.hsio.AdcHsChannelSetup;

public class HsChannelRow {

	private final AdcHsChannelSetup channel;
	private String name;

	public HsChannelRow(final AdcHsChannelSetup channel) {
		this.channel = channel;
		refreshName();
	}

	public AdcHsChannelSetup getChannel() {
		return channel;
	}

	/**
	 * The channel's name, or its default name while it has none.
	 */
	public String getName() {
		return name;
	}

	public void refreshName() {
		final String channelName = channel.getChannelName();
		name = (channelName != null && !channelName.isEmpty()) ? channelName : channel.getDefaultChannelName();
	}
}
