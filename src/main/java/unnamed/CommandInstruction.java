/*
 * Base for command-style instructions: each one takes its command ID from the resolver's next
 * statement index at construction and has init turned off. Its key joins the name and that ID, so
 * MALLOC with ID 5 gives "MALLOC5".
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;

public abstract class CommandInstruction extends ElementInstruction {
    private int cmdId;

    public CommandInstruction(ProjectCompiler r, String name, AdcInstruction lei) {
        super(r, name, lei);
        cmdId = r.nextStatementIndex(this);
        resetRungNumbers();
        setInitRequired(false);
    }

    /**
     * A key for checking if two instructions are of the same
     * type.
     */
    public Class<? extends CommandInstruction> getInstructionClass() {
        return this.getClass();
    }

    public int getCmdId() {
        return cmdId;
    }

    public String getKey() {
        return getName() + this.getCmdId();
    }

    public void reset() {

    }

    /**
     * Returns the init instruction for this command, or null if none.
     */
    public abstract InitBaseInstruction getInitInstruction();
}
