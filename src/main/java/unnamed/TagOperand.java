/*
 * Compiled operand of a tag: a statement slot that holds it is written as the tag's address.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcAbstractTag;

public class TagOperand implements EnableInput {

    private ProjectCompiler compiler;
    private AdcAbstractTag tag;

    public TagOperand() {
    }

    public TagOperand(ProjectCompiler compiler, AdcAbstractTag forceTag) {
        this.compiler = compiler;
        this.tag = forceTag;
    }

    public ProjectCompiler getCompiler() {
        return compiler;
    }

    @Override
    public AdcAbstractTag getTag() {
        return tag;
    }
}
