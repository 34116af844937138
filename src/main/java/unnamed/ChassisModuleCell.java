/*
 * Chassis cell (first column) of the module table.
 */
package unnamed;

public class ChassisModuleCell extends ModuleCell {

}
