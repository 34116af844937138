/*
 * Compiled statements of a sequence of rungs, in order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class RungList implements StatementSequence {

    private final List<AbstractInstruction> statements = new ArrayList<>();

    @Override
    public List<AbstractInstruction> getStatements() {
        return statements;
    }

    /**
     * Appends a statement compiled by the compiler.
     */
    public void addStatement(ProjectCompiler compiler, AbstractInstruction statement) {
        statements.add(statement);
    }

    public int getRungCount() {
        return statements.size();
    }

    public AbstractInstruction getRung(int index) {
        return statements.get(index);
    }
}
