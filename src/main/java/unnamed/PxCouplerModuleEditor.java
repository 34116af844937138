/*
 * Configuration editor of PX bus couplers.
 */
package unnamed;

public class PxCouplerModuleEditor extends AbstractConfigPanel {

}
