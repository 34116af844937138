/*
 * Compiles a STOP instruction: slot 1 is reserved as an output and the enable input becomes
 * operand 2.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;

public class StopInstruction
    extends ElementInstruction
{
    public StopInstruction(ProjectCompiler compiler, AdcInstruction inst, EnableInput enable)
    {
        super(compiler, "STOP", inst, enable);
        reserveOperand(1);
        addOperand(2, enable, OperandCategory.CAT_BOOLEAN_IN);
    }
}
