/*
 * Compiled CALL of a subtask: the rung enable in slot 1 and, in slot 2, the block number of the
 * called task's code (the task blocks numbered from FIRST_TASK_BLOCK in the project's task
 * order; layout chosen here). A name that is no subtask of the project is the compiler's
 * "Subtask not found".
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_CALL;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.project.AdcTask;

import java.util.List;

public class CallInstruction extends ElementInstruction {

    public CallInstruction(ProjectCompiler compiler, AdcInstruction instruction, EnableInput enable) {
        super(compiler, "CALL", instruction, enable);
        addEnableInput(1, enable, OperandCategory.CAT_BOOLEAN_IN);
        String subtaskName = ((AdcInst_CALL) instruction).getSubtaskName();
        List<AdcTask> tasks = compiler.getProject().getTasks();
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).getScanOption() == 4 && tasks.get(i).getTaskName().equals(subtaskName)) {
                putInt(2, ProjectCompileContext.FIRST_TASK_BLOCK + i);
                return;
            }
        }
        compiler.addErrorKind(CompileException.ErrorCode.SUBTASK_NOT_FOUND, subtaskName);
    }
}
