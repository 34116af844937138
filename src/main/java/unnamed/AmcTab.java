/*
 * AMC tab of the PLC overview: one row per AMC module with its node, name and part number.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.amc.AdcAmcModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AmcTab extends HierarchicalTablePanel {

	public AmcTab() {
		super("AmcTab", "AMC");
	}

	@Override
	List<String> getHeaders() {
		return Arrays.asList("Node", "Name", "Part Number");
	}

	@Override
	Runnable createRefreshTask() {
		return () -> {
			final List<List<String>> rows = new ArrayList<List<String>>();
			final AdcPlc plc = PlcManager.getPlc();
			if (plc != null) {
				for (final AdcAmcModule module : plc.getAmcModules()) {
					rows.add(Arrays.asList(String.valueOf(module.getNodeNumber()),
							(module.getModuleName() != null) ? module.getModuleName() : "", module.getPartNumber()));
				}
			}
			setData(rows);
		};
	}
}
