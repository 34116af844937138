/*
 * Configuration editor of expansion modules.
 */
package unnamed;

public class ExpansionModuleEditor extends AbstractConfigPanel {

}
