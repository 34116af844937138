/*
 * Builds "LEADLAG" with slot 1 reserved and the rung enable in 2, then the input, lead gain, lag
 * gain and output tag in slots 3 to 6. The lead gain uses the addOperand form without a flag,
 * while the others pass true.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_LEADLAG;
import com.renlalio.common.model.instruction.AdcInstruction;

public class LeadLagInstruction extends ElementInstruction {
    public LeadLagInstruction(ProjectCompiler r,
                              AdcInstruction lei,
                              EnableInput rung) {
        super(r, "LEADLAG", lei, rung);
        AdcInst_LEADLAG leadlag = (AdcInst_LEADLAG) lei;

        reserveOperand(1);
        addEnableInput(2, rung, OperandCategory.CAT_BOOLEAN_IN);
        addOperand(3, leadlag.getInputValue(), OperandCategory.CAT_NUMBER_IN, true);
        addOperand(4, leadlag.getLeadGain(), OperandCategory.CAT_NUMBER_IN);
        addOperand(5, leadlag.getLagGain(), OperandCategory.CAT_NUMBER_IN, true);
        addTagOperand(6, leadlag.getOutputValue(), OperandCategory.CAT_NUMBER_OUT, true);
    }
}
