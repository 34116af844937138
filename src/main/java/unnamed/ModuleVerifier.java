/*
 * Checks the fields and operands of an editor and reports the errors it finds.
 */
package unnamed;

public class ModuleVerifier<T> {

}
