/*
 * Grid of cards of the node-addressed modules (GS drives, HMIs) of a PLC: each card shows one
 * module under its node number. Subclasses say which modules, how the cards look, and which edits
 * add, delete or renumber a module; NodeNumberEdit renumbers the instructions that address a node.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcPeripheralSlaveModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.project.AdcProject;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;

public abstract class ModuleGridPanel<T extends AdcPeripheralSlaveModule> extends JPanel implements ViewListener {

	private final boolean showHeader;
	private final int gridId;
	private AdcPlc plc;

	/**
	 * @param showHeader whether a header icon is shown above the grid
	 * @param gridId the number by which the subclass identifies its grid (GS drives 2, HMIs 3)
	 */
	protected ModuleGridPanel(final boolean showHeader, final int gridId) {
		this.showHeader = showHeader;
		this.gridId = gridId;
	}

	public boolean isShowHeader() {
		return showHeader;
	}

	public int getGridId() {
		return gridId;
	}

	/** Sets the PLC whose modules the grid shows. */
	void setPlc(final AdcPlc plc) {
		this.plc = plc;
	}

	Icon getHeaderIcon() {
		return null;
	}

	abstract List<T> getModules(AdcPlc plc);

	abstract Dimension getModuleSize();

	abstract Insets getCellMargins();

	abstract int getColumns();

	/**
	 * The lines shown on the card of a module: its part number, then its node.
	 */
	List<String> getModuleLabels(final AdcPeripheralSlaveModule module) {
		final List<String> labels = new ArrayList<String>();
		labels.add(module.getPartNumber());
		labels.add("Node " + module.getNodeNumber());
		return labels;
	}

	abstract TransferFlavor.FlavorKind getClipboard();

	abstract AsyncUndoableEdit createEdit(AdcPlc plc, AdcPeripheralSlaveModule module);

	abstract AsyncUndoableEdit createNumberEdit(AdcPlc plc, int nodeNumber);

	abstract AsyncUndoableEdit createDriveNumberEdit(int nodeNumber);

	abstract int getMaxModules(AdcCpuModule.RemoteInterface remoteInterface);

	abstract String getLabel();

	abstract BaseDialog createDialog(Window parent, AdcPlc plc, AdcPeripheralSlaveModule module);

	void destroy() {
		removeAll();
	}

	@Override
	public void viewChanged(final ProjectEvents.StateEvent<?> event) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Updates the grid when the event is of the given class and of the given kind (a module of
	 * the grid deleted).
	 */
	void onModelChanged(final ProjectEvents.StateEvent<?> event, final Class<?> eventClass, final Enum<?> kind) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Undoable renumbering of the node a module takes: the instructions that address the old node
	 * are pointed at the new one, and a change event is posted for the module.
	 */
	abstract class NodeNumberEdit<S> extends AsyncUndoableEdit {

		private final int nodeNumber;

		NodeNumberEdit(final int nodeNumber) {
			this.nodeNumber = nodeNumber;
		}

		int getNodeNumber() {
			return nodeNumber;
		}

		abstract int getNodeNumberOf(AdcInstruction instruction);

		abstract void setNodeNumberOf(S instruction, int node);

		abstract Collection<List<S>> getInstructions(AdcProject project);

		abstract ProjectEvents.StateEvent<?> createChangeEvent(AdcPeripheralSlaveModule module);

		@Override
		public void redo() {
			throw new UnsupportedOperationException("gap");
		}

		@Override
		public void undo() {
			throw new UnsupportedOperationException("gap");
		}
	}
}
