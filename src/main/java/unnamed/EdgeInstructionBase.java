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

    /**
     * Reserves the previous-state register and lays out the edge type and operand slots: the
     * enable in slot 1, the edge type in 2, the contact's operand in 3 (required), the register
     * keeping the operand's state of the previous scan in 4 and the result register in 5.
     */
    protected void initEdgeState() {
        addEnableInput(1, getEnable(), OperandCategory.CAT_BOOLEAN_IN);
        putInt(2, contact.getEdgeType());
        addOperand(3, contact.getOperand(), OperandCategory.CAT_BOOLEAN_IN, true);
        createEnableInput(4);
        getResult();
    }

    public AdcEdgeContact getContact() {
        return contact;
    }
}
