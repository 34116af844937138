/*
 * Marks data and transfer handlers that can be imported into a project.
 */
package unnamed;

public interface Importable {
}
