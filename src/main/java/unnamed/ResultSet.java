/*
 * The compiled statements of a program's rungs, collected rung by rung; the helper factory maps
 * command codes for them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ResultSet {

    private final CommandCodeMap helperFactory;
    private final List<AbstractInstruction> statements = new ArrayList<AbstractInstruction>();

    public ResultSet(CommandCodeMap helperFactory) {
        this.helperFactory = helperFactory;
    }

    public void add(AbstractInstruction statement) {
        statements.add(statement);
    }

    public List<AbstractInstruction> getStatements() {
        return statements;
    }
}
