/*
 * Compiler setup command for a GS20 drive.
 */
package unnamed;

public class Gs20DriveSetup extends CommandInstruction {

}
