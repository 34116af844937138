/*
 * Compiles "GSR", which reads a system register through a SystemRegisterReader; the resolver
 * records GSR_NOT_ALLOWED unless forcing is enabled, and slot 1 is reserved before slot 2 takes
 * the rung enable.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_GSR;
import com.renlalio.common.model.instruction.AdcInstruction;

public class GetSystemRegisterInstruction
        extends SystemRegisterInstructionBase {
    public GetSystemRegisterInstruction(ProjectCompiler r,
                                        AdcInstruction lei,
                                        EnableInput rung) {
        super(r,
                "GSR",
                lei,
                new SystemRegisterReader(r, (AdcInst_GSR) lei),
                4,
                rung);
        if (!r.getForceEnabled()) {
            r.addErrorKind(CompileException.ErrorCode.GSR_NOT_ALLOWED);
        }
        reserveOperand(1);
        addEnableInput(2, rung, OperandCategory.CAT_BOOLEAN_IN);
    }
}
