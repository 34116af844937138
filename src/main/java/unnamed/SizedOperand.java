/*
 * Compiler operand of a tag together with a size in bytes (e.g. a string to send and its send
 * length).
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.tag.AdcAbstractTag;

public class SizedOperand implements EnableInput {
    private final AdcDataOperand operand;
    private final int size;

    public SizedOperand(AdcDataOperand operand, int size) {
        this.operand = operand;
        this.size = size;
    }

    public AdcDataOperand getOperand() {
        return operand;
    }

    public int getSize() {
        return size;
    }

    @Override
    public AdcAbstractTag getTag() {
        return operand == null ? null : operand.getTag();
    }
}
