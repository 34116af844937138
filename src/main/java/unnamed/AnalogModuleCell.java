/*
 * Analog module cell of the chassis table.
 */
package unnamed;

public class AnalogModuleCell extends ModuleCell implements ModuleListener {

}
