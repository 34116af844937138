/*
 * Point editor of analog input/output modules.
 */
package unnamed;

public class AnalogIoModuleEditor extends AbstractModulePanel {

}
