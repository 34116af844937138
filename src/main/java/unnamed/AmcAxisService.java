/*
 * Project-wide lookup of the axes of the AMC modules of a PLC by name.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.amc.AdcAmcAxisSetup;
import com.renlalio.common.model.plc.amc.AdcAmcModule;

import java.util.ArrayList;
import java.util.List;

public class AmcAxisService {

	private final AdcPlc plc;

	public AmcAxisService(final AdcPlc plc) {
		this.plc = plc;
	}

	/**
	 * The names of all named axes, module by module.
	 */
	public List<String> getAllAxisNames() {
		final List<String> names = new ArrayList<String>();
		for (final AdcAmcModule module : plc.getAmcModules()) {
			for (final AdcAmcAxisSetup axis : module.getNamedAxes()) {
				names.add(axis.getAxisName());
			}
		}
		return names;
	}

	/**
	 * The names of the axes that are enabled for use: an axis is put to use by naming it.
	 */
	public List<String> getEnabledAxisNames() {
		return getAllAxisNames();
	}

	/**
	 * The setup of the axis of the given name; null when no axis has that name.
	 */
	public AdcAmcAxisSetup getAxisSetup(final String axisName) {
		for (final AdcAmcModule module : plc.getAmcModules()) {
			for (final AdcAmcAxisSetup axis : module.getNamedAxes()) {
				if (axis.getAxisName().equals(axisName)) {
					return axis;
				}
			}
		}
		return null;
	}
}
