/*
 * First cell of the module table: the chassis (CPU) module itself; editing starts at the point
 * clicked in it.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.tag.AdcAbstractTag;

import java.awt.Point;
import java.util.Vector;

import javax.swing.JTable;

public class ChassisModuleCell extends ModuleCell {

	public ChassisModuleCell(final AdcModule module) {
		super(module);
	}

	@Override
	public void refresh() {
		repaint();
	}

	@Override
	public Vector<AdcAbstractTag> getTags() {
		return null;
	}

	/**
	 * Starts editing at the click point (in cell coordinates) of the cell at cellOrigin.
	 */
	public void startEditAt(final Point clickPoint, final Point cellOrigin, final JTable table) {
		throw new UnsupportedOperationException("gap");
	}
}
