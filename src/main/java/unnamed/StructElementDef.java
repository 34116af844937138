/*
 * SHELL UDS element definitions: element names/types/dims/comments, getDefinition(name); used by AdcTag
 */
package unnamed;

public class StructElementDef {
}
