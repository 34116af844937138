/*
 * First cell of the module table: the chassis (CPU) module itself; editing starts at the point
 * clicked in it.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.tag.AdcAbstractTag;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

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
		// The click is passed on to the part of the cell under it, in that part's coordinates.
		final Component target = SwingUtilities.getDeepestComponentAt(this, clickPoint.x, clickPoint.y);
		if (target != null && target != this) {
			final Point point = SwingUtilities.convertPoint(this, clickPoint, target);
			target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, point.x,
					point.y, 1, false, MouseEvent.BUTTON1));
		}
		requestFocusInWindow();
	}
}
