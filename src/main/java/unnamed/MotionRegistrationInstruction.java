/*
 * Builds "MREG", which captures an axis position on an input edge of an AMC and corrects the slave
 * axis. The layout is chosen here: the AMC's node in slot 1, the Enable line in slot 2 and the
 * Apply line in slot 3 (AbstractAmcInstruction), the master and slave axes (by the names the
 * instruction keeps) in 4 and 5, the capture option, axis, input and edge in 6 to 9, the
 * encoder-as-primary option in 10, the status operands in 11 to 15, then the slave axis ratio and
 * the correction distance, maximum velocity and ramp rate in 16 to 19, which are required; an
 * empty status operand is written as zero.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_MREG;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.plc.amc.AdcAmcModule;

public class MotionRegistrationInstruction extends AbstractAmcInstruction {
    public MotionRegistrationInstruction(ProjectCompiler r,
                                         AdcInstruction lei,
                                         EnableInput rung) {
        super(r, "MREG", lei, rung);
        AdcInst_MREG mreg = (AdcInst_MREG) lei;

        AdcAmcModule module = getModule();
        for (int i = 0; i < 2 && i < mreg.getNames().size() && module != null; i++) {
            putInt(4 + i, module.getChannelDisplayNumber(mreg.getNames().get(i)));
        }
        putInt(6, mreg.getCaptureEnabledOpt() ? 1 : 0);
        putInt(7, mreg.getCaptureAxis());
        putInt(8, mreg.getInputId());
        putInt(9, mreg.getInputEdge());
        putInt(10, mreg.getEncoderAsPrimaryMasterOpt() ? 1 : 0);
        addTagOperand(11, mreg.getInProgressBit(), OperandCategory.CAT_BOOLEAN_OUT);
        addTagOperand(12, mreg.getCompleteBit(), OperandCategory.CAT_BOOLEAN_OUT);
        addTagOperand(13, mreg.getMoveStatus(), OperandCategory.CAT_NUMBER_OUT);
        addTagOperand(14, mreg.getPosCapture(), OperandCategory.CAT_NUMBER_OUT);
        addTagOperand(15, mreg.getLastCorrection(), OperandCategory.CAT_NUMBER_OUT);
        addOperand(16, mreg.getSlaveAxisRatio(), OperandCategory.CAT_NUMBER_IN, true, "Ratio");
        addOperand(17, mreg.getCorrectionDistance(), OperandCategory.CAT_NUMBER_IN, true, "Correction Distance");
        addOperand(18, mreg.getCorrectionMaxVelocity(), OperandCategory.CAT_NUMBER_IN, true, "Max Velocity");
        addOperand(19, mreg.getCorrectionRampRate(), OperandCategory.CAT_NUMBER_IN, true, "Ramp Rate");
    }
}
