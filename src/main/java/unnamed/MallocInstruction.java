/*
 * "MALLOC" command whose slot 1 holds its command ID and whose slots 2 and 3 both carry the
 * requested byte count, the second through addIntConstant; it has no init instruction.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;

public class MallocInstruction extends CommandInstruction {
    public MallocInstruction(ProjectCompiler r,
                             AdcInstruction lei,
                             int bytes) {
        super(r, "MALLOC", lei);
        putInt(1, this.getCmdId());
        putInt(2, bytes);
        putInt(3, bytes);
    }

    @Override
    public InitBaseInstruction getInitInstruction() {
        // MALLOC has no init instruction
        return null;
    }
}
