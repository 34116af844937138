/*
 * Test tab of an AMC module.
 */
package unnamed;

public class AmcModuleView2 extends ModuleTestPanel {

}
