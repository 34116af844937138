/*
 * Project dictionary of named ports and modules (palette items).
 */
package unnamed;

public class ModuleRefresher {

}
