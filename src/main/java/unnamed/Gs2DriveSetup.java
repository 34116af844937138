/*
 * Compiler setup command for a GS2 drive.
 */
package unnamed;

public class Gs2DriveSetup extends CommandInstruction {

}
