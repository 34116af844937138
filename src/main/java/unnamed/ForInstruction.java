/*
 * Compiles a FOR ladder instruction into a block instruction that is preceded by a loop-target
 * link. The constructor registers the instruction with the task schedule and records the current
 * rung bounds and program, so initLoop can later reassign that rung location. It then checks a
 * constant cycle limit against the range of the present-count tag's data type and lays out the
 * operand slots, ending with the end-link slot. Size, end offset and result collection all include
 * the body link, and that link is counted before the block itself.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInst_FOR;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.rll.AdcRllProgram;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTagDefine;

public class ForInstruction
    extends RllBlockInstruction
{
    /**
     * Holds the first value of the compiler's rung bounds at construction; initLoop passes it back
     * together with loopEnd and program.
     */
    private int loopStart;

    private int loopEnd;

    private AdcRllProgram program;

    private EnableInput endLink;

    private AbstractInstruction bodyLink;
    
    public ForInstruction(ProjectCompiler compiler, AdcInstruction inst, EnableInput enable)
    {
        super(compiler, "FOR", inst, new InstructionOperand(compiler.getConstRegs(), 2, false), ((AdcInst_FOR)inst).getLoopName());
        AdcInst_FOR forInst = (AdcInst_FOR)inst;
        // The body link is built from the incoming enable and a new enable input on slot 1; its
        // size is later added in getSize and getEndOffset.
        bodyLink = new LoopTargetLink(compiler,
            compiler.getOneOperand(), enable, createEnableInput(1));
        
        compiler.getTaskSchedule().addLoopInstruction(this);
        // The bounds and program are captured here because initLoop replays them through
        // assignRungLocation after construction.
        int[] bounds = compiler.getRungBounds();
        loopStart = bounds[0];
        loopEnd = bounds[1];
        program = compiler.getCurrentRung().getProgram();

        AdcDataOperand limit = forInst.getNumberOfCycles();
        // Only an operand of data type 9 yields a constant limit value; any other limit leaves
        // limitValue null and skips the range check below.
        Integer limitValue = (limit.getDataType() == 9)?
            limit.getConstantData() : null;

        AdcDataOperand index = forInst.getPresentCount();
        if (index != null) {
            // Make sure count limit will fit in the counter data type
            AdcAbstractTag tag = index.getTag();
            AdcTagDefine.TagDataType t = AdcTagDefine.TagDataType.getEnum(tag.getDataType());
            // Example: a limit of 40000 against a count tag type whose maximum value is 32767
            // reports INVAL_LOOP_TARGET with the limit, tag name and type, and the operands are
            // still set afterwards.
            if (limit != null
                && limitValue != null
                && t.getMaxValue().intValue() < limitValue.intValue()) {
                compiler.addErrorKind(
                    CompileException.ErrorCode.INVAL_LOOP_TARGET,
                    limitValue, tag.getTagName(), t );
            }
        }

        addOperand(2, limit, OperandCategory.CAT_NUMBER_IN, true);
        addTagOperand(3, index, OperandCategory.CAT_NUMBER_OUT);
        reserveOperand(4);
        reserveOperand(5);		// Make room for the end link location

        // The end link is an enable input on slot 5, the slot reserved just above, and getEndLink
        // hands it out.
        endLink = createEnableInput(5);
    }

    public AdcDataOperand getPresentCount() {
    	return ((AdcInst_FOR)getInstruction()).getPresentCount();
    }
    
    public EnableInput getEndLink() {
        return endLink;
    }

    public void initLoop() {
        getCompiler().assignRungLocation(program, loopStart, loopEnd);
    }

    @Override
    public int getEndOffset() {
        // Both offset and size add the body link's size to the block's own, so instructions laid
        // out after this one account for the link.
        return super.getEndOffset() + bodyLink.getLength();
    }
    
    @Override
    public int getLength() {
        return super.getLength() + bodyLink.getLength();
    }
    
    @Override
    public void accept(ResultSet results) {
        // The body link adds its results before the block adds its own.
        bodyLink.accept(results);
        super.accept(results);
    }
}
