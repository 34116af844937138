/*
 * Binds GS drive modules into the generic ModuleOps contract. Lookup, add and remove all go
 * through the PLC's drive methods, keyed by node number. Instructions are matched to a drive only
 * through their drive node. Add and delete each map to a network change event.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcGsInstruction;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.plc.AdcGsDriveModule;
import com.renlalio.common.model.plc.AdcPeripheralSlaveModule;
import com.renlalio.common.model.plc.AdcPlc;

/**
 * Specialized ModuleOps for GS drives.
 */
public interface DriveModuleOps extends ModuleOps<AdcGsDriveModule, AdcGsInstruction> {


    @Override
    default AdcGsDriveModule getModule(AdcPlc plc, int node) {
        // Looks the drive up by node number on the PLC.
        return plc.getEdrive(node);
    }

    @Override
    default void addModule(AdcPlc plc, AdcGsDriveModule driveModule) {
        plc.addEdrive(driveModule);
    }

    @Override
    default void removeModule(AdcPlc plc, AdcGsDriveModule driveModule) {
        plc.removeEdrive(driveModule);
    }

    @Override
    default boolean isModuleChanged(AdcGsDriveModule oldDrive, AdcGsDriveModule newDrive) {
        // Only a change of drive type counts as a change; other property differences return false.
        return (oldDrive.getDriveType() != newDrive.getDriveType());
    }

    @Override
    default boolean matchesNode(AdcGsInstruction i, int node) {
        return i.getDriveNode() == node;
    }

    /**
     * Does nothing: drive instructions are tied to a drive only by their node number, as
     * matchesNode checks.
     */
    @Override
    default void bindInstruction(AdcGsInstruction ins, AdcGsDriveModule module) {

    }

    @Override
    default ProjectEvents.StateEvent<?> addedEvent(AdcGsDriveModule driveModule) {
        // A network change event of kind ADDED wraps the drive; deletedEvent below gives the
        // DELETED kind.
        return new ProjectEvents.NetworkChangeEvent(driveModule, ProjectEvents.NetworkChangeEvent.NetworkChangeKind.ADDED);
    }

    @Override
    default ProjectEvents.StateEvent<?> deletedEvent(AdcGsDriveModule driveModule) {
        return new ProjectEvents.NetworkChangeEvent(driveModule, ProjectEvents.NetworkChangeEvent.NetworkChangeKind.DELETED);
    }
}
