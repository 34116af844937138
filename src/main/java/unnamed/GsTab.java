/*
 * GS drives tab of the PLC overview: one row per drive with its node, part number and model
 * type.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcGsDriveModule;
import com.renlalio.common.model.plc.AdcPlc;

import java.util.Arrays;
import java.util.List;

public class GsTab extends PlcListTab<AdcGsDriveModule> {

	public GsTab() {
		super("GsTab", "GS Drives");
	}

	@Override
	List<String> getHeaders() {
		return Arrays.asList("Node", "Part Number", "Model Type");
	}

	@Override
	List<AdcGsDriveModule> getItems(AdcPlc plc) {
		return plc.getEdrives();
	}

	@Override
	List<String> getRow(AdcGsDriveModule drive) {
		return Arrays.asList(String.valueOf(drive.getNodeNumber()), drive.getPartNumber(),
				String.valueOf(drive.getModelType()));
	}
}
