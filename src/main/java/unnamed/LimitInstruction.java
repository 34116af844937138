/*
 * Builds "LMT": the rung enable in slot 1, the high limit, low limit and input in slots 2 to 4,
 * the high and low limit bits in 5 and 6, and the output tag in 7.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_LMT;
import com.renlalio.common.model.instruction.AdcInstruction;

public class LimitInstruction extends ElementInstruction {
    public LimitInstruction(ProjectCompiler r,
                            AdcInstruction lei,
                            EnableInput rung) {
        super(r, "LMT", lei, rung);
        AdcInst_LMT limit = (AdcInst_LMT) lei;

        addEnableInput(1, rung, OperandCategory.CAT_BOOLEAN_IN);
        addOperand(2, limit.getHLimit(), OperandCategory.CAT_NUMBER_IN, true);
        addOperand(3, limit.getLLimit(), OperandCategory.CAT_NUMBER_IN, true);
        addOperand(4, limit.getInput(), OperandCategory.CAT_NUMBER_IN, true);
        // Each limit bit's flag is simply whether that same tag is non-null, so an unset bit
        // passes false and a set one passes true.
        addTagOperand(5, limit.getHLimitBit(), OperandCategory.CAT_BOOLEAN_OUT,
                limit.getHLimitBit() != null);
        addTagOperand(6, limit.getLLimitBit(), OperandCategory.CAT_BOOLEAN_OUT,
                limit.getLLimitBit() != null);
        addTagOperand(7, limit.getOutput(), OperandCategory.CAT_NUMBER_OUT, true);

    }
}
