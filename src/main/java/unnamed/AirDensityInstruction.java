/*
 * Builds "AIRDEN" with no reserved slot: the rung enable goes in slot 1, the getTempF value as a
 * constant in slot 2, the barometer and temperature inputs in 3 and 4, and the output tag in 5.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_AIRDEN;
import com.renlalio.common.model.instruction.AdcInstruction;

public class AirDensityInstruction extends ElementInstruction {
    public AirDensityInstruction(ProjectCompiler r,
                                 AdcInstruction lei,
                                 EnableInput rung) {
        super(r, "AIRDEN", lei, rung);
        AdcInst_AIRDEN airden = (AdcInst_AIRDEN) lei;

        addEnableInput(1, rung, OperandCategory.CAT_BOOLEAN_IN);
        putInt(2, airden.getTempF());
        addOperand(3, airden.getBarometer(), OperandCategory.CAT_NUMBER_IN, true);
        addOperand(4, airden.getTemperature(), OperandCategory.CAT_NUMBER_IN, true);
        addTagOperand(5, airden.getOutputValue(), OperandCategory.CAT_NUMBER_OUT, true);
    }
}
