/*
 * Compiles an RFCT instruction, reporting a configuration error when the task type is not 1 and
 * another when the task schedule is inside a loop; the enable input becomes operand 1 in either
 * case.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;

public class RfctInstruction
    extends ElementInstruction
{
    public RfctInstruction(ProjectCompiler compiler, AdcInstruction inst, EnableInput enable)
    {
        super(compiler, "RFCT", inst, enable);

        if (compiler.getTaskType() != 1) {
            compiler.addErrorKind(CompileException.ErrorCode.RFCT_NOT_ALLOWED);
        }

        if (compiler.getTaskSchedule().isInLoop()) {
            compiler.addErrorKind(CompileException.ErrorCode.RFCT_NOT_ALLOWED_IN_LOOP);
        }

        addOperand(1, enable, OperandCategory.CAT_BOOLEAN_IN);
    }
}
