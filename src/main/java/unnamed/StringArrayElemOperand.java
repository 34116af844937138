/*
 * Compiler operand of one string element of a string array tag.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcArrayTag;

public class StringArrayElemOperand extends ArrayElemOperand {

    public StringArrayElemOperand(ProjectCompiler compiler, AdcArrayTag arrayTag) {
        super(compiler, arrayTag);
    }
}
