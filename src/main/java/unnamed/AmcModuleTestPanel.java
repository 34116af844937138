/*
 * Test tab of an AMC motion module.
 */
package unnamed;

import com.renlalio.common.model.plc.amc.AdcAmcModule;

public class AmcModuleTestPanel extends ModuleTestPanel {

	public AmcModuleTestPanel(final AdcAmcModule module) {
		super(module);
	}
}
