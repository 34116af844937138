/*
 * Builds the "NOE" edge contact from an AdcEdgeContact and calls initEdgeState once the
 * EdgeInstructionBase constructor has finished; the cast throws for any other instruction type.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcEdgeContact;
import com.renlalio.common.model.instruction.AdcInstruction;

public class EdgeContactInstruction extends EdgeInstructionBase {
    public EdgeContactInstruction(ProjectCompiler r,
                                  AdcInstruction lei,
                                  EnableInput rung) {
        super(r, "NOE",
                (AdcEdgeContact) lei,
                rung);
        initEdgeState();
    }

}
