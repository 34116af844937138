/*
 * Compiler setup command for a high-speed input module.
 */
package unnamed;

public class HsInputSetup extends AbstractHsModuleInstruction {

}
