/*
 * Builds the instructions of a high-speed input module (REG, PLS, PST), named by the module and,
 * for a channel instruction, its channel. The layout is chosen here: the handle of the module's
 * setup command in slot 1, the rung enable in slot 2 (from AbstractHsInputInstruction), and the
 * number of the channel in slot 3.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.instruction.HsModelIfc;
import com.renlalio.common.model.plc.hsio.AdcHsInputModule;

public class HsInputInstruction extends AbstractHsInputInstruction {
    public HsInputInstruction(ProjectCompiler r,
                              AdcInstruction lei,
                              EnableInput rung) {
        super(r, lei.getInstructionName(), lei, rung);
        String moduleName = ((HsModelIfc.HsModuleNameInstruction) lei).getModuleName();

        AdcHsInputModule module = r.getPlcConfig().getHsiModule(moduleName);
        if (module == null) {
            r.addErrorKind(CompileException.ErrorCode.HS_MODULE_NOT_FOUND, moduleName);
            return;
        }
        putInt(1, module.getCmdId());
        if (lei instanceof HsModelIfc.HsInputNameInstruction) {
            putInt(3, module.getChannelDisplayNumber(((HsModelIfc.HsInputNameInstruction) lei).getChannelName()));
        }
    }
}
