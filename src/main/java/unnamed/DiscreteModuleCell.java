/*
 * Cell of the module table showing the discrete points of the module in one slot, with a flag and a
 * selection per point.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModule;

public class DiscreteModuleCell extends ModulePointsCell {

	public DiscreteModuleCell(final int slot, final AdcModule module) {
		super(slot, module);
	}
}
