/*
 * Cell of the module table showing the analog points of the module in one slot, with a flag and a
 * selection per point.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModule;

public class AnalogModuleCell extends ModulePointsCell {

	public AnalogModuleCell(final int slot, final AdcModule module) {
		super(slot, module);
	}
}
