/*
 * AMC tab of the PLC overview: one row per AMC module with its node, name and part number.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.amc.AdcAmcModule;

import java.util.Arrays;
import java.util.List;

public class AmcTab extends PlcListTab<AdcAmcModule> {

	public AmcTab() {
		super("AmcTab", "AMC");
	}

	@Override
	List<String> getHeaders() {
		return Arrays.asList("Node", "Name", "Part Number");
	}

	@Override
	List<AdcAmcModule> getItems(AdcPlc plc) {
		return plc.getAmcModules();
	}

	@Override
	List<String> getRow(AdcAmcModule module) {
		return Arrays.asList(String.valueOf(module.getNodeNumber()),
				(module.getModuleName() != null) ? module.getModuleName() : "", module.getPartNumber());
	}
}
