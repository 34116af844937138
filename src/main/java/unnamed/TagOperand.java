/*
 * Compiled operand of a tag.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcAbstractTag;

public class TagOperand {
    public TagOperand() {
    }

    public TagOperand(ProjectCompiler compiler, AdcAbstractTag forceTag) {
        throw new UnsupportedOperationException("gap");
    }
}
