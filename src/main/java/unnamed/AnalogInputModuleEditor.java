/*
 * Point editor of analog input modules.
 */
package unnamed;

public class AnalogInputModuleEditor extends AbstractModulePanel {

}
