/*
 * Builds "MINMAX" with slot 1 reserved, the rung enable in 2, the input in slot 4, and the maximum
 * and minimum output tags in slots 5 and 6.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_MINMAX;
import com.renlalio.common.model.instruction.AdcInstruction;

public class MinMaxInstruction extends ElementInstruction {
    public MinMaxInstruction(ProjectCompiler r,
                             AdcInstruction lei,
                             EnableInput rung) {
        super(r, "MINMAX", lei, rung);
        AdcInst_MINMAX minmax = (AdcInst_MINMAX) lei;

        reserveOperand(1);
        addEnableInput(2, rung, OperandCategory.CAT_BOOLEAN_IN);
        addOperand(4, minmax.getInput(), OperandCategory.CAT_NUMBER_IN, true);
        addTagOperand(5, minmax.getMaxValue(), OperandCategory.CAT_NUMBER_OUT, true);
        addTagOperand(6, minmax.getMinValue(), OperandCategory.CAT_NUMBER_OUT, true);

    }

}
