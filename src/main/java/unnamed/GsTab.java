/*
 * GS drives tab of the PLC overview: one row per drive with its node, part number and model
 * type.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcGsDriveModule;
import com.renlalio.common.model.plc.AdcPlc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GsTab extends HierarchicalTablePanel {

	public GsTab() {
		super("GsTab", "GS Drives");
	}

	@Override
	List<String> getHeaders() {
		return Arrays.asList("Node", "Part Number", "Model Type");
	}

	@Override
	Runnable createRefreshTask() {
		return () -> {
			final List<List<String>> rows = new ArrayList<List<String>>();
			final AdcPlc plc = PlcManager.getPlc();
			if (plc != null) {
				for (final AdcGsDriveModule drive : plc.getEdrives()) {
					rows.add(Arrays.asList(String.valueOf(drive.getNodeNumber()), drive.getPartNumber(),
							String.valueOf(drive.getModelType())));
				}
			}
			setData(rows);
		};
	}
}
