/*
 * A power-flow source of the compiled ladder: what enables an instruction (a rung result, a
 * register, a constant). It may stand for a tag, and it may be a plain coil output that later
 * instructions can use directly.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcAbstractTag;

public interface EnableInput {

    /** The tag this input reads, or null when it is not a tag (the default). */
    default AdcAbstractTag getTag() {
        return null;
    }

    /** Whether the input is the output of a plain coil; none of the inputs is unless it says so. */
    default boolean isSimpleCoil() {
        return false;
    }
}
