/*
 * Builds "MAP", which links a slave axis of an AMC to a master axis through a profile. The layout
 * is chosen here: the AMC's node in slot 1, the Enable line in slot 2 and the Run, Slave Position
 * and Set Profile lines in slots 3 to 5 (AbstractAmcInstruction), the master and slave axes in 6
 * and 7, the encoder-as-primary option in 8, the profile type (0 calculated, 1 user defined) in 9,
 * its shape (0 linear, 1 non-linear) in 10, the non-linear factor in 11, the number of profiles
 * and the entries of each in 12 and 13, then the operands in slots 14 to 24. As in its editor,
 * only the cycles of a calculated profile (and the slave distance of a non-linear one) or the data
 * tables of a user-defined profile are required; an empty operand is written as zero.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_MAP;
import com.renlalio.common.model.instruction.AdcInstruction;

public class AxisProfileMapInstruction extends AbstractAmcInstruction {
    public AxisProfileMapInstruction(ProjectCompiler r,
                                     AdcInstruction lei,
                                     EnableInput rung) {
        super(r, "MAP", lei, rung);
        AdcInst_MAP map = (AdcInst_MAP) lei;
        boolean calculated = map.getProfileType() == 0;

        putInt(6, map.getMasterAxisId());
        putInt(7, map.getSlaveAxisId());
        putInt(8, map.getEncoderAsPrimaryMasterOpt() ? 1 : 0);
        putInt(9, map.getProfileType());
        putInt(10, map.getCalcProfType());
        setValue(11, map.getNonLinearFactor());
        putInt(12, map.getNumProfiles());
        putInt(13, map.getEntriesPerProfile());
        addTagOperand(14, map.getInProgressBit(), OperandCategory.CAT_BOOLEAN_OUT);
        addTagOperand(15, map.getCompleteBit(), OperandCategory.CAT_BOOLEAN_OUT);
        addTagOperand(16, map.getSlavePosition(), OperandCategory.CAT_NUMBER_OUT);
        addTagOperand(17, map.getCurrentProfile(), OperandCategory.CAT_NUMBER_OUT);
        addTagOperand(18, map.getInstructionStatus(), OperandCategory.CAT_NUMBER_OUT);
        addOperand(19, map.getMasterCycle(), OperandCategory.CAT_NUMBER_IN, calculated, "Master Cycle");
        addOperand(20, map.getSlaveCycle(), OperandCategory.CAT_NUMBER_IN, calculated, "Slave Cycle");
        addOperand(21, map.getSlaveMatchDist(), OperandCategory.CAT_NUMBER_IN, calculated && map.getCalcProfType() == 1, "Slave Distance");
        addOperand(22, map.getPhaseShift(), OperandCategory.CAT_NUMBER_IN);
        addOperand(23, map.getMasterData(), OperandCategory.CAT_NUMBER_1D, !calculated, "Master Data");
        addOperand(24, map.getSlaveData(), OperandCategory.CAT_NUMBER_1D, !calculated, "Slave Data");
    }
}
