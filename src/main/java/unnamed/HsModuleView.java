/*
 * Test tab of a high-speed output module.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcHighSpeedIoModule;
import com.renlalio.common.model.plc.AdcModule;

public class HsModuleView extends ModuleTestPanel {

	public HsModuleView(final AdcHighSpeedIoModule module) {
		super((AdcModule) module);
	}
}
