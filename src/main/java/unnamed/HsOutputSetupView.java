/*
 * Setup tab of one channel of a high-speed output module.
 */
package unnamed;

import com.renlalio.common.model.plc.hsio.AdcHsModule;

public class HsOutputSetupView extends HsInputSetupView {

	public HsOutputSetupView(final HsModulePanel owner, final AdcHsModule module, final int channel) {
		super(owner, module, channel);
	}
}
