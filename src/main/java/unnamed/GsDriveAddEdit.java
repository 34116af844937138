/*
 * Adds a GS drive module through the shared ModuleSlotEdit logic, which is given the module and
 * the AdcGsInstruction class. It supplies undo/redo labels and binds each GS instruction to the
 * module by copying the module's drive type onto it.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcGsInstruction;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcGsDriveModule;
import com.renlalio.common.model.plc.AdcPlc;

public class GsDriveAddEdit extends ModuleSlotEdit<AdcGsDriveModule, AdcGsInstruction> implements DriveModuleOps {

    public GsDriveAddEdit(AdcPlc plc, AdcCpuModule cpu, int slot, AdcGsDriveModule module) {
        super(module, AdcGsInstruction.class);
    }

    @Override
    public String getPresentationName() {
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "ADD_GSDRIVE");
    }

    @Override
    public String getUndoPresentationName() {
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "DEL_GSDRIVE");
    }

    @Override
    public String getRedoPresentationName() {
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "ADD_GSDRIVE");
    }

    @Override
    public void bindInstruction(AdcGsInstruction instruction, AdcGsDriveModule module) {
        // The instruction takes the drive type of the module it is bound to.
        instruction.setDriveType(module.getDriveType());
    }
}
