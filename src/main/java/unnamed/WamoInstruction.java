/*
 * Builds "WAMO", which writes the three outputs of an AMC axis from boolean sources. The layout is
 * chosen here: the node number of the AMC module in slot 1 and the rung enable in slot 2 (from
 * AbstractAmcInstruction), the axis number in slot 3, then the sources of outputs 1 to 3 in
 * slots 4 to 6. A source left empty is not used and written as zero; at least one must be set.
 * Output 2 is the axis's enable output and output 3 its at-rest output when the axis uses them
 * (setting 1), and then they are not available as general outputs.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_WAMO;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.plc.amc.AdcAmcAxisSetup;
import com.renlalio.common.model.plc.amc.AdcAmcModule;

public class WamoInstruction extends AbstractAmcInstruction {
    public WamoInstruction(ProjectCompiler r,
                           AdcInstruction lei,
                           EnableInput rung) {
        super(r, "WAMO", lei, rung);
        AdcInst_WAMO wamo = (AdcInst_WAMO) lei;

        AdcAmcModule module = getModule();
        if (module != null) {
            AdcAmcAxisSetup axis = module.getAxisSetup(wamo.getChannelNbr());
            if (axis != null && ((axis.getAxisEnableRequired() == 1 && WhsoInstruction.isSet(wamo.getOutputState2()))
                    || (axis.getAxisUsesAtRest() == 1 && WhsoInstruction.isSet(wamo.getOutputState3())))) {
                r.addErrorKind(CompileException.ErrorCode.AMC_OUTPUT_NOT_AVAIL_AS_GP, wamo.getChannelName());
            }
        }
        putInt(3, wamo.getChannelNbr());
        WhsoInstruction.addOutputStates(this, 4, wamo.getOutputState1(), wamo.getOutputState2(), wamo.getOutputState3());
    }
}
