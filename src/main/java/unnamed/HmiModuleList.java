/*
 * Shows a PLC's HMI modules in a grid of 5 columns of 120x90 cells, supplying ModuleGridPanel with
 * the module list, labels, clipboard kind, dialog and undoable edits for HMI displays. The edits
 * come from the nested types. HmiModuleAddEdit and HmiModuleDeleteEdit share HmiModuleAccess,
 * which reads, adds and deletes modules through the PLC's HMI calls and builds
 * ProgramChangeEvents. HmiNodeNumberEdit ties no instructions to a number. The constructor
 * registers for ProgramChangeEvent, so destroy must be called to unregister.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcPeripheralSlaveModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.hmi.HmiModule;
import com.renlalio.common.model.project.AdcProject;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class HmiModuleList extends ModuleGridPanel<HmiModule>
{
	private static final Dimension CELL_SIZE = new Dimension(120,90);

	HmiModuleList()
	{
		super(false, 3);
		// This registration is undone only in destroy. A list that is never destroyed stays
		// registered as a listener.
		EventBus.addListener(ProjectEvents.ProgramChangeEvent.class, this);
	}

	@Override List<HmiModule> getModules(AdcPlc plc)
	{
		return plc.getHmiModules();
	}
	
	@Override Dimension getModuleSize()
	{
		return CELL_SIZE;
	}

	@Override Insets getCellMargins()
	{
		return new Insets(5,5,5,5);
	}

	@Override int getColumns()
	{
		return 5;
	}

	@Override
	List<String> getModuleLabels(AdcPeripheralSlaveModule module)
	{
		// The base labels are copied before insertion, so the base's list is never altered. The
		// HMI name goes in as the second label, so [A, B] becomes [A, name, B].
		List<String> list = new ArrayList<>(super.getModuleLabels(module));
		list.add(1, ((HmiModule) module).getName());
		return list;
	}
	
	@Override TransferFlavor.FlavorKind getClipboard()
	{
		return TransferFlavor.FlavorKind.HMI;
	}


	@Override AsyncUndoableEdit createEdit(AdcPlc plc, AdcPeripheralSlaveModule curModule)
	{
		return new HmiModuleAddEdit((HmiModule) curModule);
	}

	@Override AsyncUndoableEdit createNumberEdit(AdcPlc plc, int value)
	{
		return new HmiModuleDeleteEdit(value);
	}

	@Override AsyncUndoableEdit createDriveNumberEdit(int number)
	{
		return new HmiNodeNumberEdit(number);
	}

	@Override int getMaxModules(AdcCpuModule.RemoteInterface remoteInterface)
	{
		return remoteInterface.getMaxNumHmiModules();
	}

	@Override String getLabel()
	{
		return "HMI display";
	}

	@Override BaseDialog createDialog(Window root, AdcPlc plc, AdcPeripheralSlaveModule module)
	{
		return new HmiConfigDialog(root, plc, (HmiModule) module);
	}

	@Override
	void destroy()
	{
		super.destroy();
		EventBus.removeListener(ProjectEvents.ProgramChangeEvent.class, this);
	}

	@Override
	public void viewChanged(ProjectEvents.StateEvent<?> event)
	{
		// Passes the event on to onModelChanged together with ProgramChangeEvent and its DELETED
		// kind.
		onModelChanged(event, ProjectEvents.ProgramChangeEvent.class, ProjectEvents.ProgramChangeEvent.ProgramChangeKind.DELETED);
	}

	/**
	 * Default methods shared by the entry and empty-slot edits, so both find, add and delete
	 * modules through the PLC's HMI module calls.
	 */
	private interface HmiModuleAccess extends ModuleOps<HmiModule, AdcInstruction>
	{
		default HmiModule getModule(AdcPlc plc, int slot)
		{
			return plc.getHmiModule(slot);
		}
		
		default void addModule(AdcPlc plc, HmiModule module)
		{
			plc.addHmiModule(module);
		}
		
		default void removeModule(AdcPlc plc, HmiModule module)
		{
			plc.deleteHmiModule(module);
		}
		
		default boolean isModuleChanged(HmiModule oldModule, HmiModule newModule)
		{
			// Compares references, not contents, so only a different object counts as a change.
			return oldModule != newModule;
		}
		  
		
		@Override
		default boolean matchesNode(AdcInstruction instruction, int node)
		{
			// HMI modules bind to no instructions, so no instruction ever matches a node and
			// bindInstruction does nothing.
			return false;
		}
		
		default void bindInstruction(AdcInstruction instruction, HmiModule module)
		{
		}
		
		default ProjectEvents.StateEvent<?> addedEvent(HmiModule module)
		{
			// The added and deleted events both wrap the module in a ProgramChangeEvent, differing
			// only in kind.
			return new ProjectEvents.ProgramChangeEvent(module, ProjectEvents.ProgramChangeEvent.ProgramChangeKind.ADDED);
		}
		
		default ProjectEvents.StateEvent<?> deletedEvent(HmiModule module)
		{
			return new ProjectEvents.ProgramChangeEvent(module, ProjectEvents.ProgramChangeEvent.ProgramChangeKind.DELETED);
		}
	}

	public static class HmiModuleAddEdit extends ModuleSlotEdit<HmiModule, AdcInstruction> implements HmiModuleAccess
	{
		public HmiModuleAddEdit(HmiModule module)
		{
			super(module, -1, null);
		}
	}

	public static class HmiModuleDeleteEdit extends SlaveModuleDeleteEdit<HmiModule, AdcInstruction> implements HmiModuleAccess
	{
		public HmiModuleDeleteEdit(int slot)
		{
			super(slot, null);
		}
	}

	/**
	 * Number edit with nothing to renumber: every instruction reports node 0, the instruction
	 * collection is empty, no change event is created, and setting a node does nothing.
	 */
	private class HmiNodeNumberEdit extends NodeNumberEdit<AdcInstruction>
	{
		HmiNodeNumberEdit(int number)
		{
			super(number);
		}

		@Override int getNodeNumberOf(AdcInstruction on)
		{
			return 0;
		}

		@Override Collection<List<AdcInstruction>> getInstructions(AdcProject model)
		{
			return Collections.emptyList();
		}

		@Override ProjectEvents.StateEvent<?> createChangeEvent(AdcPeripheralSlaveModule module)
		{
			return null;
		}

		@Override void setNodeNumberOf(AdcInstruction instruction, int node)
		{
		}
	}
}
