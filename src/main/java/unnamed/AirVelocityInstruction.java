/*
 * Builds "AIRVEL" with the rung enable in slot 1, air density and input velocity in slots 2 and 3,
 * and the output velocity tag in slot 4, each operand passed with its flag set to true.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_AIRVEL;
import com.renlalio.common.model.instruction.AdcInstruction;

public class AirVelocityInstruction extends ElementInstruction {
    public AirVelocityInstruction(ProjectCompiler r,
                                  AdcInstruction lei,
                                  EnableInput rung) {
        super(r, "AIRVEL", lei, rung);
        AdcInst_AIRVEL airvel = (AdcInst_AIRVEL) lei;

        addEnableInput(1, rung, OperandCategory.CAT_BOOLEAN_IN);
        addOperand(2, airvel.getAirDensity(), OperandCategory.CAT_NUMBER_IN, true);
        addOperand(3, airvel.getInputVelocity(), OperandCategory.CAT_NUMBER_IN, true);
        addTagOperand(4, airvel.getOutputVelocity(), OperandCategory.CAT_NUMBER_OUT, true);

    }
}
