/*
 * A structure type defined locally in a task (a task's own structure), as opposed to a project
 * structure of the structure registry.
 */
package unnamed;

import com.renlalio.common.model.structures.Structure;

public abstract class LocalStructure implements Structure {
}
