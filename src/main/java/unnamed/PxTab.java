/*
 * Protos X tab of the PLC overview: one row per terminal with its group, position and part
 * number.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PxTab extends HierarchicalTablePanel {

	public PxTab() {
		super("PxTab", "Protos X");
	}

	@Override
	List<String> getHeaders() {
		return Arrays.asList("Group", "Position", "Part Number");
	}

	@Override
	Runnable createRefreshTask() {
		return () -> {
			final List<List<String>> rows = new ArrayList<List<String>>();
			final AdcPlc plc = PlcManager.getPlc();
			if (plc != null && plc.getPxSystem() != null) {
				for (final AdcBaseGroup group : plc.getPxSystem()) {
					if (group.getNumChassis() == 0) {
						continue;
					}
					final List<AdcModule> modules = group.getChassis(0).getModules();
					for (int i = 0; i < modules.size(); i++) {
						final AdcModule module = modules.get(i);
						rows.add(Arrays.asList(String.valueOf(group.getGroupNumber()), String.valueOf(i),
								(module != null) ? module.getPartNumber() : ""));
					}
				}
			}
			setData(rows);
		};
	}
}
