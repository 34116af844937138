/*
 * Compiler setup command for a GS4 drive.
 */
package unnamed;

public class Gs4DriveSetup extends CommandInstruction {

}
