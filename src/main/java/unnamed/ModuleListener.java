/*
 * Callbacks of a chassis-table module cell: row flags and selection.
 */
package unnamed;

public interface ModuleListener {

}
