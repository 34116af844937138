/*
 * Compiler setup command for a GS3 drive.
 */
package unnamed;

public class Gs3DriveSetup extends CommandInstruction {

}
