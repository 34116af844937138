/*
 * Configuration editor of PX discrete combo terminals.
 */
package unnamed;

public class PxDiscreteComboModuleEditor extends AbstractConfigPanel {

}
