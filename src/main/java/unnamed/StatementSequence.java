/*
 * An ordered list of compiled statements (e.g. the force statements of a project).
 */
package unnamed;

import java.util.List;

public interface StatementSequence {

    /** The statements, in order; callers may add to the list. */
    List<AbstractInstruction> getStatements();
}
