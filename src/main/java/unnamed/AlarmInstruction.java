/*
 * Builds "ALRM": the rung enable in slot 1, the input in slot 2, the HH, H, L and LL levels in
 * slots 3 to 6 using the addOperand form without a flag, and their bits in slots 7 to 10.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_ALRM;
import com.renlalio.common.model.instruction.AdcInstruction;

public class AlarmInstruction extends ElementInstruction {
    public AlarmInstruction(ProjectCompiler r,
                            AdcInstruction lei,
                            EnableInput rung) {
        super(r, "ALRM", lei, rung);
        AdcInst_ALRM alarm = (AdcInst_ALRM) lei;

        addEnableInput(1, rung, OperandCategory.CAT_BOOLEAN_IN);
        addOperand(2, alarm.getInput(), OperandCategory.CAT_NUMBER_IN, true);
        addOperand(3, alarm.getHhLevel(), OperandCategory.CAT_NUMBER_IN);
        addOperand(4, alarm.getHLevel(), OperandCategory.CAT_NUMBER_IN);
        addOperand(5, alarm.getLLevel(), OperandCategory.CAT_NUMBER_IN);
        addOperand(6, alarm.getLlLevel(), OperandCategory.CAT_NUMBER_IN);

        // Each bit is flagged exactly when its level is non-null; with only the H and L levels
        // set, slots 8 and 9 pass true and slots 7 and 10 pass false.
        addTagOperand(7, alarm.getHhBit(), OperandCategory.CAT_BOOLEAN_OUT, alarm.getHhLevel() != null);
        addTagOperand(8, alarm.getHBit(), OperandCategory.CAT_BOOLEAN_OUT, alarm.getHLevel() != null);
        addTagOperand(9, alarm.getLBit(), OperandCategory.CAT_BOOLEAN_OUT, alarm.getLLevel() != null);
        addTagOperand(10, alarm.getLlBit(), OperandCategory.CAT_BOOLEAN_OUT, alarm.getLlLevel() != null);
    }
}
