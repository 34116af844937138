/*
 * Discrete module cell of the chassis table.
 */
package unnamed;

public class DiscreteModuleCell extends ModuleCell implements ModuleListener {

}
