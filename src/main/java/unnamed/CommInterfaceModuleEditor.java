/*
 * Configuration editor of communication interface modules.
 */
package unnamed;

public class CommInterfaceModuleEditor extends AbstractConfigPanel {

}
