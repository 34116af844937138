/*
 * SHELL Task-local structure type (cast of tag data type)
 */
package unnamed;

public class LocalStructure {
}
