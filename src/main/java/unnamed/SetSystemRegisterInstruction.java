/*
 * Compiles "GSW", which writes a system register through a SystemRegisterWriter; the resolver
 * records GSW_NOT_ALLOWED unless forcing is enabled, and slot 1 is reserved before slot 2 takes
 * the rung enable.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_GSW;
import com.renlalio.common.model.instruction.AdcInstruction;

public class SetSystemRegisterInstruction
        extends SystemRegisterInstructionBase {
    public SetSystemRegisterInstruction(ProjectCompiler r,
                                        AdcInstruction lei,
                                        EnableInput rung) {
        super(r,
                "GSW",
                lei,
                new SystemRegisterWriter(r, (AdcInst_GSW) lei),
                6,
                rung);
        if (!r.getForceEnabled()) {
            r.addErrorKind(CompileException.ErrorCode.GSW_NOT_ALLOWED);
        }
        reserveOperand(1);
        addEnableInput(2, rung, OperandCategory.CAT_BOOLEAN_IN);
    }
}
