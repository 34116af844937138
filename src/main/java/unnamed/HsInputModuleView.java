/*
 * Tab of a high-speed input module: module settings and channel names.
 */
package unnamed;

import com.renlalio.common.model.plc.hsio.AdcHsModule;

import java.util.Map;
import java.util.TreeMap;

public class HsInputModuleView extends HsSettingsView {

	private final AdcHsModule module;

	public HsInputModuleView(final HsModulePanel owner, final AdcHsModule module, final int channel) {
		super(owner, module, channel);
		this.module = module;
	}

	/**
	 * The names of the module's channels by channel number.
	 */
	public Map<Integer, String> getChannelNames() {
		final Map<Integer, String> names = new TreeMap<Integer, String>();
		names.put(1, module.getCh1Setup().getChannelName());
		names.put(2, module.getCh2Setup().getChannelName());
		return names;
	}
}
