/*
 * Compiler setup command for a high-speed output module.
 */
package unnamed;

public class HsOutputSetup extends AbstractHsModuleInstruction {

}
