/*
 * Builds "AVGC" with slot 1 reserved, the rung enable in 2, the average constant in 3 using the
 * addOperand form without a flag, the input in 4 and the output tag in 5.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_AVGC;
import com.renlalio.common.model.instruction.AdcInstruction;

public class AverageInstruction extends ElementInstruction {
    public AverageInstruction(ProjectCompiler r,
                              AdcInstruction lei,
                              EnableInput rung) {
        super(r, "AVGC", lei, rung);
        AdcInst_AVGC avgchange = (AdcInst_AVGC) lei;

        reserveOperand(1);
        addEnableInput(2, rung, OperandCategory.CAT_BOOLEAN_IN);
        addOperand(3, avgchange.getAverageConstant(), OperandCategory.CAT_NUMBER_IN);
        addOperand(4, avgchange.getInput(), OperandCategory.CAT_NUMBER_IN, true);
        addTagOperand(5, avgchange.getOutput(), OperandCategory.CAT_NUMBER_OUT, true);
    }
}
