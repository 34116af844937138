/*
 * Compiler setup command for the scan of one I/O chassis.
 */
package unnamed;

public class IoChassisScanSetup extends CommandInstruction {

}
