/*
 * Builds "CHG" with slot 1 reserved and the rung enable in 2, then the sample rate, input and
 * output tag in slots 3 to 5, each passed with its flag set to true.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_CHG;
import com.renlalio.common.model.instruction.AdcInstruction;

public class ChangeInstruction extends ElementInstruction {
    public ChangeInstruction(ProjectCompiler r,
                             AdcInstruction lei,
                             EnableInput rung) {
        super(r, "CHG", lei, rung);
        AdcInst_CHG chg = (AdcInst_CHG) lei;

        reserveOperand(1);
        addEnableInput(2, rung, OperandCategory.CAT_BOOLEAN_IN);
        addOperand(3, chg.getSampleRate(), OperandCategory.CAT_NUMBER_IN, true);
        addOperand(4, chg.getInput(), OperandCategory.CAT_NUMBER_IN, true);
        addTagOperand(5, chg.getOutput(), OperandCategory.CAT_NUMBER_OUT, true);
    }
}
