/*
 * Builds "RAMP" with slot 1 reserved and the rung enable in 2, the first-derivative parameter in
 * 3, the S-curve option as 1 or 0 in 4, the second-derivative parameter in 5, the input in 6 and
 * the output tag in 7.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_RAMP;
import com.renlalio.common.model.instruction.AdcInstruction;

public class RampInstruction extends ElementInstruction {
    public RampInstruction(ProjectCompiler r,
                           AdcInstruction lei,
                           EnableInput rung) {
        super(r, "RAMP", lei, rung);
        AdcInst_RAMP ramp = (AdcInst_RAMP) lei;

        reserveOperand(1);
        addEnableInput(2, rung, OperandCategory.CAT_BOOLEAN_IN);
        addOperand(3, ramp.getFirstDerivativeParameter(), OperandCategory.CAT_NUMBER_IN, true);
        putInt(4, ramp.getSCurveOption() ? 1 : 0);
        // The second-derivative flag follows the S-curve option, so it is true only when slot 4
        // holds 1.
        addOperand(5, ramp.getSecondDerivativeParameter(), OperandCategory.CAT_NUMBER_IN, ramp.getSCurveOption());
        addOperand(6, ramp.getInput(), OperandCategory.CAT_NUMBER_IN, true);
        addTagOperand(7, ramp.getOutput(), OperandCategory.CAT_NUMBER_OUT, true);
    }
}
