/*
 * Setup tab of one channel of a high-speed input module.
 */
package unnamed;

import com.renlalio.common.model.plc.hsio.AdcHsModule;

public class HsInputSetupView extends HsSettingsView {

	public HsInputSetupView(final HsModulePanel owner, final AdcHsModule module, final int channel) {
		super(owner, module, channel);
	}
}
