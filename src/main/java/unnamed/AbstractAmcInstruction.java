/*
 * Shared setup for the instructions of an AMC motion module (WAMO, MAP, MREG, MSEQ). The module
 * they name must be an AMC of the project. The layout is chosen here: the node number of the AMC
 * in slot 1 and the rung enable in slot 2 (from AbstractHsOutputInstruction); a block with
 * several input lines takes the further lines in the slots after it (setAdditionalEnables).
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.instruction.HsModelIfc;
import com.renlalio.common.model.plc.amc.AdcAmcModule;

public abstract class AbstractAmcInstruction extends AbstractHsOutputInstruction {
    public AbstractAmcInstruction(ProjectCompiler r, String name, AdcInstruction lei, EnableInput rung) {
        super(r, name, lei, rung);
        if (getModule() != null) {
            putInt(1, getModule().getNodeNumber());
        }
    }

    /** The AMC module the instruction names; null when the project has none of that name. */
    protected AdcAmcModule getModule() {
        return getCompiler().getPlcConfig().getAmcModule(((HsModelIfc.HsModuleNameInstruction) getInstruction()).getModuleName());
    }

    /** The module the instruction names is an AMC module. */
    @Override
    protected void validateHsModule(AdcInstruction inst) {
        String name = ((HsModelIfc.HsModuleNameInstruction) inst).getModuleName();
        if (getCompiler().getPlcConfig().getAmcModule(name) == null) {
            getCompiler().addErrorKind(CompileException.ErrorCode.AMC_MODULE_NOT_FOUND, name);
        }
    }
}
