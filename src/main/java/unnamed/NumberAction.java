/*
 * Compiler edit that gives a constant tag the number the compiler allocated for it in its
 * persistent symbol entry; undo restores the tag's previous number.
 */
package unnamed;

import com.renlalio.common.compile.AdcPersistSymTag;
import com.renlalio.common.model.tag.AdcConstTag;

public class NumberAction extends ProjectCompiler.GuardedEdit {

    public NumberAction(ProjectCompiler compiler, AdcPersistSymTag symbol, AdcConstTag constTag) {
        super(compiler);
        throw new UnsupportedOperationException("gap");
    }
}
