/*
 * Compiler setup command for an AMC module.
 */
package unnamed;

public class AmcSetup extends CommandInstruction {

}
