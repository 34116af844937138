/*
 * Builds "LALRM" with the rung enable in slot 1, the H and L values in 4 and 5, the input in 6,
 * the H and L bits in 7 and 8, and the learned H and L outputs in 9 and 10.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_LALRM;
import com.renlalio.common.model.instruction.AdcInstruction;

public class LearningAlarmInstruction extends ElementInstruction {
    public LearningAlarmInstruction(ProjectCompiler r,
                                    AdcInstruction lei,
                                    EnableInput rung) {
        super(r, "LALRM", lei, rung);
        AdcInst_LALRM lalrm = (AdcInst_LALRM) lei;

        addEnableInput(1, rung, OperandCategory.CAT_BOOLEAN_IN);

        // Each side's value and bit are flagged only when that side's learn-enable is set, so a
        // null L learn-enable passes false for both slot 5 and slot 8.
        addOperand(4, lalrm.getHValue(), OperandCategory.CAT_NUMBER_IN,
                lalrm.getHLearnEnable() != null);
        addOperand(5, lalrm.getLValue(), OperandCategory.CAT_NUMBER_IN,
                lalrm.getLLearnEnable() != null);
        addOperand(6, lalrm.getInput(), OperandCategory.CAT_NUMBER_IN, true);
        addTagOperand(7, lalrm.getHBit(), OperandCategory.CAT_BOOLEAN_OUT,
                lalrm.getHLearnEnable() != null);
        addTagOperand(8, lalrm.getLBit(), OperandCategory.CAT_BOOLEAN_OUT,
                lalrm.getLLearnEnable() != null);
        addTagOperand(9, lalrm.getHLearn(), OperandCategory.CAT_NUMBER_OUT);
        addTagOperand(10, lalrm.getLLearn(), OperandCategory.CAT_NUMBER_OUT);
    }
}
