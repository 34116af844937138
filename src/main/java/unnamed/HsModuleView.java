/*
 * Test tab of a high-speed output module.
 */
package unnamed;

public class HsModuleView extends ModuleTestPanel {

}
