/*
 * Makes the compiled form of a ladder instruction for the project compiler: a statement for an
 * instruction that computes its result before the rung is evaluated, or an input (an enable
 * source) for the others. Instructions with a compiled class of their own are built through it;
 * every other instruction becomes an InstructionStatement: its rung enable, then its operands,
 * and for a contact the register its result goes to.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcCoil;
import com.renlalio.common.model.instruction.AdcContact;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcEdgeContact;
import com.renlalio.common.model.instruction.AdcInst_AIRDEN;
import com.renlalio.common.model.instruction.AdcInst_AIRVEL;
import com.renlalio.common.model.instruction.AdcInst_ALRM;
import com.renlalio.common.model.instruction.AdcInst_AVGC;
import com.renlalio.common.model.instruction.AdcInst_CALL;
import com.renlalio.common.model.instruction.AdcInst_CHG;
import com.renlalio.common.model.instruction.AdcInst_CPS;
import com.renlalio.common.model.instruction.AdcInst_EMAIL;
import com.renlalio.common.model.instruction.AdcInst_EMSG;
import com.renlalio.common.model.instruction.AdcInst_FOR;
import com.renlalio.common.model.instruction.AdcInst_GSR;
import com.renlalio.common.model.instruction.AdcInst_GSW;
import com.renlalio.common.model.instruction.AdcInst_LALRM;
import com.renlalio.common.model.instruction.AdcInst_LEADLAG;
import com.renlalio.common.model.instruction.AdcInst_LMT;
import com.renlalio.common.model.instruction.AdcInst_MAP;
import com.renlalio.common.model.instruction.AdcInst_MINMAX;
import com.renlalio.common.model.instruction.AdcInst_MREG;
import com.renlalio.common.model.instruction.AdcInst_MRX;
import com.renlalio.common.model.instruction.AdcInst_MSEQ;
import com.renlalio.common.model.instruction.AdcInst_MWX;
import com.renlalio.common.model.instruction.AdcInst_NEXT;
import com.renlalio.common.model.instruction.AdcInst_PLS;
import com.renlalio.common.model.instruction.AdcInst_PRTXT;
import com.renlalio.common.model.instruction.AdcInst_PST;
import com.renlalio.common.model.instruction.AdcInst_PWA;
import com.renlalio.common.model.instruction.AdcInst_RAMP;
import com.renlalio.common.model.instruction.AdcInst_REG;
import com.renlalio.common.model.instruction.AdcInst_RFCT;
import com.renlalio.common.model.instruction.AdcInst_RX;
import com.renlalio.common.model.instruction.AdcInst_TEDRUM;
import com.renlalio.common.model.instruction.AdcInst_UDF;
import com.renlalio.common.model.instruction.AdcInst_UPKW;
import com.renlalio.common.model.instruction.AdcInst_UPWA;
import com.renlalio.common.model.instruction.AdcInst_WAMO;
import com.renlalio.common.model.instruction.AdcInst_WHSO;
import com.renlalio.common.model.instruction.AdcInst_WX;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.tag.AdcAbstractTag;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CodeFactory {

    /** Builds the compiled statement of an instruction driven by an enable input. */
    interface StatementMaker {
        ElementInstruction make(ProjectCompiler compiler, AdcInstruction instruction, EnableInput enable);
    }

    /** The instructions with a compiled class of their own; the first class that matches wins. */
    private static final Map<Class<?>, StatementMaker> MAKERS = new LinkedHashMap<Class<?>, StatementMaker>();

    static {
        MAKERS.put(AdcEdgeContact.class, EdgeContactInstruction::new);
        MAKERS.put(AdcInst_AIRDEN.class, AirDensityInstruction::new);
        MAKERS.put(AdcInst_AIRVEL.class, AirVelocityInstruction::new);
        MAKERS.put(AdcInst_ALRM.class, AlarmInstruction::new);
        MAKERS.put(AdcInst_AVGC.class, AverageInstruction::new);
        MAKERS.put(AdcInst_CALL.class, CallInstruction::new);
        MAKERS.put(AdcInst_CHG.class, ChangeInstruction::new);
        MAKERS.put(AdcInst_CPS.class, SerialPortCpsInstruction::new);
        MAKERS.put(AdcInst_EMAIL.class, EmailInstruction::new);
        MAKERS.put(AdcInst_EMSG.class, EipMessageInstruction::new);
        MAKERS.put(AdcInst_FOR.class, ForInstruction::new);
        MAKERS.put(AdcInst_GSR.class, GetSystemRegisterInstruction::new);
        MAKERS.put(AdcInst_GSW.class, SetSystemRegisterInstruction::new);
        MAKERS.put(AdcInst_LALRM.class, LearningAlarmInstruction::new);
        MAKERS.put(AdcInst_LEADLAG.class, LeadLagInstruction::new);
        MAKERS.put(AdcInst_LMT.class, LimitInstruction::new);
        MAKERS.put(AdcInst_MAP.class, AxisProfileMapInstruction::new);
        MAKERS.put(AdcInst_MINMAX.class, MinMaxInstruction::new);
        MAKERS.put(AdcInst_MREG.class, MotionRegistrationInstruction::new);
        MAKERS.put(AdcInst_MRX.class, ModbusReadInstruction::new);
        MAKERS.put(AdcInst_MSEQ.class, MotionSequencerInstruction::new);
        MAKERS.put(AdcInst_MWX.class, ModbusWriteInstruction::new);
        MAKERS.put(AdcInst_NEXT.class, NextInstruction::new);
        MAKERS.put(AdcInst_PLS.class, HsInputInstruction::new);
        MAKERS.put(AdcInst_PRTXT.class, (compiler, instruction, enable) -> new PrintTextInstruction(compiler, "PRTXT", instruction, enable));
        MAKERS.put(AdcInst_PST.class, HsInputInstruction::new);
        // The pack and unpack blocks require the operands their editor does: all but the overflow
        // bit, or only the source word.
        MAKERS.put(AdcInst_PWA.class, (compiler, instruction, enable) -> new InstructionStatement(compiler, instruction, enable, 5));
        MAKERS.put(AdcInst_UPKW.class, (compiler, instruction, enable) -> new InstructionStatement(compiler, instruction, enable, 1));
        MAKERS.put(AdcInst_UPWA.class, (compiler, instruction, enable) -> new InstructionStatement(compiler, instruction, enable, 5));
        MAKERS.put(AdcInst_RAMP.class, RampInstruction::new);
        MAKERS.put(AdcInst_REG.class, HsInputInstruction::new);
        MAKERS.put(AdcInst_RFCT.class, RfctInstruction::new);
        MAKERS.put(AdcInst_WX.class, NetModStoreBlock::new);
        MAKERS.put(AdcInst_RX.class, NetModReceiveInstruction::new);
        MAKERS.put(AdcInst_TEDRUM.class, DrumSequencerInstruction::new);
        MAKERS.put(AdcInst_UDF.class, UdfInstruction::new);
        MAKERS.put(AdcInst_WAMO.class, WamoInstruction::new);
        MAKERS.put(AdcInst_WHSO.class, WhsoInstruction::new);
    }

    /** The statement that computes the instruction's result into the given enable source. */
    public Object createStatement(ProjectCompiler compiler, AdcInstruction instruction, EnableInput result) {
        for (Map.Entry<Class<?>, StatementMaker> maker : MAKERS.entrySet()) {
            if (maker.getKey().isInstance(instruction)) {
                return maker.getValue().make(compiler, instruction, result);
            }
        }
        return new InstructionStatement(compiler, instruction, result);
    }

    /** The enable source the instruction stands for: the tag its main operand names. */
    public Object createInput(ProjectCompiler compiler, AdcInstruction instruction) {
        AdcDataOperand operand = instruction.getOperand();
        if (operand == null || operand.getTag() == null) {
            compiler.addErrorKind(CompileException.ErrorCode.NULL_TAG, instruction.getInstructionName(), 1);
            return compiler.getNullOperand();
        }
        AdcAbstractTag tag = compiler.findTag(operand.getTag().getTagName());
        return new TagOperand(compiler, tag == null ? operand.getTag() : tag);
    }

    /**
     * The compiled form of an instruction without a compiled class of its own: the rung enable
     * in slot 1, then the operands of the instruction, each required (or only the first ones
     * given); a contact's main operand and a coil's are required even when the instruction lists
     * none. A contact passes power on, so its statement ends with the register of its result
     * (getResult).
     */
    public static class InstructionStatement extends ElementInstruction {

        public InstructionStatement(ProjectCompiler compiler, AdcInstruction instruction, EnableInput enable) {
            this(compiler, instruction, enable, Integer.MAX_VALUE);
        }

        public InstructionStatement(ProjectCompiler compiler, AdcInstruction instruction, EnableInput enable, int required) {
            super(compiler, instruction.getInstructionName(), instruction, enable);
            addEnableInput(1, enable, OperandCategory.CAT_BOOLEAN_IN);
            List<AdcDataOperand> operands = new ArrayList<AdcDataOperand>(instruction.getDataOperands());
            if ((instruction instanceof AdcContact || instruction instanceof AdcCoil) && instruction.getOperand() == null) {
                operands.add(0, null);
            }
            int slot = 2;
            for (AdcDataOperand operand : operands) {
                addOperand(slot++, operand, null, slot - 3 < required, String.valueOf(slot - 1));
            }
            if (instruction instanceof AdcContact) {
                getResult();
            }
        }
    }
}
