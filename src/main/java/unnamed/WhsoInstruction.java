/*
 * Builds "WHSO", which writes up to four outputs of a high-speed module from boolean sources. The
 * layout is chosen here: the handle of the module's setup command in slot 1, the rung enable in
 * slot 2 (from AbstractHsOutputInstruction), then the sources of outputs 1 to 4 in slots 3 to 6.
 * A source left empty is not used and written as zero; at least one must be set.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInst_WHSO;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.plc.hsio.AdcHsModule;

public class WhsoInstruction extends AbstractHsOutputInstruction {
    public WhsoInstruction(ProjectCompiler r,
                           AdcInstruction lei,
                           EnableInput rung) {
        super(r, "WHSO", lei, rung);
        AdcInst_WHSO whso = (AdcInst_WHSO) lei;

        AdcHsModule module = r.getPlcConfig().getHsModule(whso.getModuleName());
        if (module == null) {
            r.addErrorKind(CompileException.ErrorCode.HS_MODULE_NOT_FOUND, whso.getModuleName());
        } else {
            putInt(1, module.getCmdId());
        }
        addOutputStates(this, 3, whso.getOutputState1(), whso.getOutputState2(), whso.getOutputState3(),
                whso.getOutputState4());
    }

    /**
     * Puts the output state sources into the slots from the first one on, each optional; reports
     * the statement's operands as missing when none is set.
     */
    static void addOutputStates(ElementInstruction statement, int first, AdcDataOperand... states) {
        boolean none = true;
        for (int i = 0; i < states.length; i++) {
            statement.addOperand(first + i, states[i], OperandCategory.CAT_BOOLEAN_IN);
            none &= !isSet(states[i]);
        }
        statement.errorIf(none);
    }

    /** Whether an output state names a source. */
    static boolean isSet(AdcDataOperand state) {
        return state != null && state.getData() != null;
    }
}
