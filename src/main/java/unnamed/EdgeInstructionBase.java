/*
 * Compiled edge contact: compares its operand with the state it had on the previous scan, which
 * it keeps in a state register set up by initEdgeState.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcEdgeContact;

public abstract class EdgeInstructionBase extends ElementInstruction {
    private final AdcEdgeContact contact;

    public EdgeInstructionBase(ProjectCompiler compiler, String name, AdcEdgeContact contact, EnableInput enable) {
        super(compiler, name, contact, enable);
        this.contact = contact;
    }

    /** Reserves the previous-state register and lays out the edge type and operand slots. */
    protected void initEdgeState() {
        throw new UnsupportedOperationException("gap");
    }

    public AdcEdgeContact getContact() {
        return contact;
    }
}
