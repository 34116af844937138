/*
 * Compiled operand of a string tag.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcTag;

public class StringTagOperand extends TagOperand {
    public StringTagOperand(ProjectCompiler compiler, AdcTag adcTag) {
        super(compiler, adcTag);
    }
}
