/*
 * View of one chassis inside a group view: its size and slots, the selected slot, the module
 * under a point, and the drag source of a move. The static helpers check a group after a change
 * and ask the user how to treat an occupied destination.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.util.Arrays;

import javax.swing.JOptionPane;

interface ChassisView {

	/** Color of the header of a group that is not connected automatically. */
	Color highlightColor = new Color(255, 200, 200);

	/** Stroke of the bracket drawn over the modules of a group that verifies automatically. */
	BasicStroke highlightStroke = new BasicStroke(3f);

	void bindGroup(GroupPanel controller, AdcBaseGroup group, AdcBaseChassis chassis);

	AdcBaseChassis getChassis();

	Dimension computeSize(Graphics g, double scale);

	void paint(Graphics2D g, boolean paintSelection);

	Rectangle getSlotBounds(double scale);

	int getSlotCount();

	int getSlotAt(Point point);

	AdcModule getModuleAt(Point point);

	boolean selectSlot(int slot);

	void clearSelection();

	/**
	 * Draws the view again after its chassis changed.
	 */
	default void refresh() {
		if (this instanceof Component) {
			((Component) this).repaint();
		}
	}

	Transferable getTransferable();

	void onTransferDone();

	boolean moveModule(String dataFlavor, int srcGroup, int srcBase, int srcSlot);

	void destroy();

	/**
	 * Whether the slot (counted from 1) holds a module, so that it can be dragged.
	 */
	default boolean hasAdminSlotBefore(final int slot) {
		return slot > 0 && getChassis() != null && getChassis().getAdminModule(slot - 1) != null;
	}

	/**
	 * Checks the group after a change and tells the user what is wrong; false when the change
	 * breaks a limit of the group.
	 */
	static boolean validateGroup(final Component parent, final AdcPlc plc, final AdcBaseGroup group) {
		return group == null || GroupPanel.GroupValidator.validateModuleCounts(parent, group);
	}

	/**
	 * Asks what to do with the module at dest when one is moved there from source: "Replace",
	 * "Swap" or "Cancel"; null when the question is closed.
	 */
	static Object confirmMove(final int[] source, final int[] dest, final String itemName) {
		final Object[] options = { "Replace", "Swap", "Cancel" };
		final int choice = JOptionPane.showOptionDialog(null,
				"The destination " + Arrays.toString(dest) + " already holds a " + itemName + ".\n"
						+ "Replace it with the " + itemName + " from " + Arrays.toString(source)
						+ ", or swap the two?",
				"Move " + itemName, JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options,
				options[2]);
		return (choice < 0) ? null : options[choice];
	}
}
