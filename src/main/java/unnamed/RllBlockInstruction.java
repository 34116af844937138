/*
 * Compiled block instruction that owns a loop name and jumps to a loop target: the loop-closing
 * instruction tells it, through setLoopLink, the code position after the loop and which
 * instruction closes it.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;

public abstract class RllBlockInstruction extends ElementInstruction {
    private final String loopName;
    private int loopLinkPosition = -1;
    private AbstractInstruction loopLinkSource = null;

    public RllBlockInstruction(ProjectCompiler compiler, String name, AdcInstruction instruction, EnableInput enable,
            String loopName) {
        super(compiler, name, instruction, enable);
        this.loopName = loopName;
    }

    public String getLoopName() {
        return loopName;
    }

    /** Records the code position after the loop and the instruction that closes it. */
    public void setLoopLink(int position, AbstractInstruction source) {
        this.loopLinkPosition = position;
        this.loopLinkSource = source;
    }

    public int getLoopLinkPosition() {
        return loopLinkPosition;
    }

    public AbstractInstruction getLoopLinkSource() {
        return loopLinkSource;
    }
}
