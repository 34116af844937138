/*
 * Builds "MSEQ", which runs a table of motion segments on an axis of an AMC. The layout is chosen
 * here: the AMC's node in slot 1 and the rung enable in slot 2 (AbstractAmcInstruction), the axis
 * in 3, the trigger start option, trigger input and edge in 4 to 6, the stop option in 7, the
 * segment to jump to in 8 and the number of segments in 9, the status operands in 10 to 14, the
 * sequence input in 15, the ramp rate and jerk in 16 and 17, which are required, then three slots
 * a segment from slot 18: its command with its attributes (getCombinedAttributes) and its two
 * parameters. An empty status operand or parameter is written as zero.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_MSEQ;
import com.renlalio.common.model.instruction.AdcInstruction;

import java.util.List;

public class MotionSequencerInstruction extends AbstractAmcInstruction {
    public MotionSequencerInstruction(ProjectCompiler r,
                                      AdcInstruction lei,
                                      EnableInput rung) {
        super(r, "MSEQ", lei, rung);
        AdcInst_MSEQ mseq = (AdcInst_MSEQ) lei;

        putInt(3, mseq.getChannelNbr());
        putInt(4, mseq.getEnableTriggerStartOpt() ? 1 : 0);
        putInt(5, mseq.getTriggerInput());
        putInt(6, mseq.getTriggerEdge());
        putInt(7, mseq.getStopOpt());
        putInt(8, mseq.getResetTableToSegmentId());
        putInt(9, mseq.getNumberSegments());
        addTagOperand(10, mseq.getInProgressBit(), OperandCategory.CAT_BOOLEAN_OUT);
        addTagOperand(11, mseq.getCompleteBit(), OperandCategory.CAT_BOOLEAN_OUT);
        addTagOperand(12, mseq.getMoveStatus(), OperandCategory.CAT_NUMBER_OUT);
        addTagOperand(13, mseq.getCurrentSegment(), OperandCategory.CAT_NUMBER_OUT);
        addTagOperand(14, mseq.getSeqOutputArray(), OperandCategory.CAT_ANY_OUT);
        addOperand(15, mseq.getSeqInputArray(), OperandCategory.CAT_ANY_IN);
        addOperand(16, mseq.getRampRate(), OperandCategory.CAT_NUMBER_IN, true, "Ramp Rate");
        addOperand(17, mseq.getJerk(), OperandCategory.CAT_NUMBER_IN, true, "Jerk");
        List<Integer> commands = mseq.getCombinedAttributes();
        for (int segment = 0; segment < mseq.getNumberSegments() && segment < commands.size(); segment++) {
            putInt(18 + 3 * segment, commands.get(segment));
            addOperand(19 + 3 * segment, segment < mseq.getParam1Values().size() ? mseq.getParam1Values().get(segment) : null);
            addOperand(20 + 3 * segment, segment < mseq.getParam2Values().size() ? mseq.getParam2Values().get(segment) : null);
        }
    }
}
