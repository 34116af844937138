/*
 * Tab of a high-speed output module: module settings.
 */
package unnamed;

import com.renlalio.common.model.plc.hsio.AdcHsModule;

public class HsOutputModuleView extends HsSettingsView {

	public HsOutputModuleView(final HsModulePanel owner, final AdcHsModule module, final int channel) {
		super(owner, module, channel);
	}
}
