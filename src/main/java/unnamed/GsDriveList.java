/*
 * Specialises the generic module grid for GS drives: five columns of fixed-size cards with a
 * shared header icon, modules from the PLC's getEdrives list, the GS clipboard flavor, and
 * GS-specific add, node-number and dialog edits. It listens for network change events from
 * construction until destroy and passes them to onModelChanged with the DELETED kind.
 * DriveNodeAccessor lets the grid's node-number edit read and rewrite the drive node of every GS
 * instruction in the project.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcGsInstruction;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcGsDriveModule;
import com.renlalio.common.model.plc.AdcPeripheralSlaveModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.project.AdcProject;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * A module panel for GS drives.
 */
class GsDriveList extends ModuleGridPanel<AdcGsDriveModule>
{
    /**
     * Loaded once and shared by every panel instance as the header icon.
     */
    private static Icon cardIcon = new ImageIcon(GsDriveList.class.
            getResource("/apps/modules/cardimages/PAC_Cloud.png"));
    private static final Dimension cardSize = new Dimension(70, 100);

    GsDriveList()
    {
        super(true, 2);

        // Registered here and removed only in destroy, so a panel that is never destroyed stays
        // subscribed.
        EventBus.addListener(ProjectEvents.NetworkChangeEvent.class, this);
    }
    
    @Override
    Icon getHeaderIcon()
    {
        return cardIcon;
    }

    @Override
    List<AdcGsDriveModule> getModules(AdcPlc plc)
    {
        return plc.getEdrives();
    }

    @Override
    Dimension getModuleSize()
    {
        return cardSize;
    }

    @Override
    Insets getCellMargins()
    {
        // Each card gets 12 pixels above and below and no side margin.
        return new Insets(12, 0, 12, 0);
    }

    @Override
    int getColumns()
    {
        return 5;
    }

    @Override
    TransferFlavor.FlavorKind getClipboard()
    {
        return TransferFlavor.FlavorKind.GS;
    }

    @Override
    AsyncUndoableEdit createEdit(AdcPlc plc, AdcPeripheralSlaveModule psm)
    {
        // The add edit uses the node number already set on the module and casts it to a GS drive.
        return new GsDriveAddEdit(plc, plc.getCpuModule(),
                                 psm.getNodeNumber(), (AdcGsDriveModule) psm);
    }

    @Override
    AsyncUndoableEdit createNumberEdit(AdcPlc plc, int old)
    {
        return new GsDriveNodeEdit(plc,  plc.getCpuModule(), old);
    }

    @Override
    AsyncUndoableEdit createDriveNumberEdit(int id)
    {
        return new DriveNodeAccessor(id);
    }

    @Override
    int getMaxModules(AdcCpuModule.RemoteInterface ri)
    {
        // The limit comes from the remote interface's GS drive maximum.
        return ri.getMaxNumGsDrives();
    }

    @Override
    String getLabel()
    {
        return "GS drive";
    }

    @Override
    BaseDialog createDialog(Window parent, AdcPlc plc, AdcPeripheralSlaveModule module)
    {
        return new GsDriveDialog(parent, (AdcGsDriveModule)module);
    }

    @Override
    void destroy()
    {
        super.destroy();
        EventBus.removeListener(ProjectEvents.NetworkChangeEvent.class, this);
    }

    @Override
    public void viewChanged(ProjectEvents.StateEvent<?> event)
    {
        // Only network changes of the DELETED kind are forwarded as model changes.
        onModelChanged(event, ProjectEvents.NetworkChangeEvent.class,
                       ProjectEvents.NetworkChangeEvent.NetworkChangeKind.DELETED);
    }

    /**
     * Exposes the drive node of GS instructions to the grid's node-number edit.
     */
    private class DriveNodeAccessor extends ModuleGridPanel<AdcGsDriveModule>.NodeNumberEdit<AdcGsInstruction>
    {
        DriveNodeAccessor(int id)
        {
            super(id);
        }

        @Override
        Collection<List<AdcGsInstruction>> getInstructions(AdcProject project)
        {
            // Gathers every list of GS instructions in the project, whatever the map key.
            return project.getInstructions(AdcGsInstruction.class).values();
        }

        int getDriveNode(AdcGsInstruction instruction)
        {
            return instruction.getDriveNode();
        }

        @Override
        void setNodeNumberOf(AdcGsInstruction instruction, int node)
        {
            instruction.setDriveNode(node);
        }

        @Override
        ProjectEvents.StateEvent<?> createChangeEvent(AdcPeripheralSlaveModule module)
        {
            // Each renumbered module is announced as an EDITED network change.
            return new ProjectEvents.NetworkChangeEvent(module,
                            ProjectEvents.NetworkChangeEvent.NetworkChangeKind.EDITED);
        }

        @Override
        int getNodeNumberOf(AdcInstruction instruction)
        {
            // Callers must pass GS instructions; any other instruction type fails the cast.
            return getDriveNode((AdcGsInstruction)instruction);
        }
    }
}
