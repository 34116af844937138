/*
 * Compiler operand of one element of an array tag (the array tag names the array and index).
 */
package unnamed;

import com.renlalio.common.model.tag.AdcArrayTag;

public class ArrayElemOperand extends TagOperand {
    private final AdcArrayTag arrayTag;

    public ArrayElemOperand(ProjectCompiler compiler, AdcArrayTag arrayTag) {
        super(compiler, arrayTag);
        this.arrayTag = arrayTag;
    }

    public AdcArrayTag getArrayTag() {
        return arrayTag;
    }
}
