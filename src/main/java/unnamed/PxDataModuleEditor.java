/*
 * Configuration editor of PX data terminals.
 */
package unnamed;

public class PxDataModuleEditor extends AbstractConfigPanel {

}
