/*
 * Configuration editor of hybrid analog output modules.
 */
package unnamed;

public class HybridAnalogOutputModuleEditor extends AbstractConfigPanel {

}
