/*
 * Compiled statement list of rungs.
 */
package unnamed;

import com.renlalio.common.model.rll.Rung;

public class RungList implements StatementSequence {
    public RungList() {
    }

    public void addStatement(ProjectCompiler projectCompiler, Object value) {
        throw new UnsupportedOperationException("gap");
    }

    public Rung getRung(int value) {
        throw new UnsupportedOperationException("gap");
    }

    public int getRungCount() {
        throw new UnsupportedOperationException("gap");
    }
}
