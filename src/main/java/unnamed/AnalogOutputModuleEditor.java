/*
 * Point editor of analog output modules.
 */
package unnamed;

public class AnalogOutputModuleEditor extends AbstractModulePanel {

}
