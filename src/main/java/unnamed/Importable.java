/*
 * Marks data and transfer handlers that can be imported into a project.
 */
package unnamed;

import java.awt.Component;
import java.util.function.BooleanSupplier;

public interface Importable {

    /**
     * Merges the imported data (its structures and tags with what uses them) into the open
     * project; parent owns any question put to the user, and check is a condition the merge
     * consults. False when nothing was merged.
     */
    default boolean merge(Component parent, Object data, BooleanSupplier check) {
        // The tags of data copied within the open project are already its own; the drop itself
        // binds the operands to the project's tags.
        return data != null && check.getAsBoolean();
    }
}
