/*
 * Cell of the module table showing the analog points of the module in one slot, with a flag and a
 * selection per point.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.tag.AdcAbstractTag;

import java.util.Vector;

public class AnalogModuleCell extends ModuleCell implements ModuleListener {

	private final int slot;

	public AnalogModuleCell(final int slot, final AdcModule module) {
		super(module);
		this.slot = slot;
	}

	public int getSlot() {
		return slot;
	}

	@Override
	public void refresh() {
		throw new UnsupportedOperationException("gap");
	}

	@Override
	public Vector<AdcAbstractTag> getTags() {
		throw new UnsupportedOperationException("gap");
	}

	@Override
	public void setAllFlags(final boolean flag) {
		throw new UnsupportedOperationException("gap");
	}

	@Override
	public void setAllFlagsAlt(final boolean flag) {
		throw new UnsupportedOperationException("gap");
	}

	@Override
	public void setSelectedRowFlag(final boolean flag) {
		throw new UnsupportedOperationException("gap");
	}

	@Override
	public void clearSelections() {
		throw new UnsupportedOperationException("gap");
	}
}
