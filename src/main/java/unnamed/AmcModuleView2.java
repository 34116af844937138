/*
 * Test tab of an AMC motion module.
 */
package unnamed;

import com.renlalio.common.model.plc.amc.AdcAmcModule;

public class AmcModuleView2 extends ModuleTestPanel {

	public AmcModuleView2(final AdcAmcModule module) {
		super(module);
	}
}
