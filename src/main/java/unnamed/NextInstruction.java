/*
 * Compiles a NEXT instruction that closes a FOR loop. setLoop must name the FOR instruction and
 * any other block targets first. layoutAt then tells every target the position just after this
 * NEXT, and stores the FOR's end offset both in the constant operand on slot 1 and as this
 * instruction's end offset.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_NEXT;
import com.renlalio.common.model.instruction.AdcInstruction;

import java.util.Vector;

/**
 * Marks the end of a FOR loop.
 */
public class NextInstruction
    extends LoopBaseInstruction
{
    private ForInstruction loopInstruction;

    private Vector<RllBlockInstruction> targets = new Vector<RllBlockInstruction>();

    private ConstantOperand counter = new ConstantOperand();

    public NextInstruction(ProjectCompiler compiler, AdcInstruction inst, EnableInput enable) {
        super(compiler, "NEXT", inst, ((AdcInst_NEXT)inst).getLoopName(), enable);
        compiler.getTaskSchedule().closeLoop();
        addOperand(1, counter);
    }
    
    public void setLoop(ForInstruction loopInst, Vector<? extends RllBlockInstruction> loopTargets) {
        loopInstruction = loopInst;
        // The FOR instruction is always the first target; a null target list adds nothing more.
        targets.add(loopInst);
        if (loopTargets != null) {
            targets.addAll(loopTargets);
        }
    }

    @Override
    public void layoutAt(int start) {
        super.layoutAt(start);
        // Example: laid out at 100 with a size of 6, every target is linked to position 106 before
        // loopNextPos is replaced by the FOR's end offset.
        int loopNextPos = start + getLength();
        for(RllBlockInstruction inst : targets) {
            inst.setLoopLink(loopNextPos, this);
        }
        // If setLoop was never called, there are no targets and the counter keeps its initial
        // value.
        if (loopInstruction != null) {
            loopNextPos = loopInstruction.getEndOffset();
            counter.setConstValue(loopNextPos);
            setEndOffset(loopNextPos);
        }
    }
}
