/*
 * Resets the scan debug session: scan debug command payload with action 13 and no fields.
 */
package unnamed;

public class ResetCommand extends FixedFieldMessage {

    public ResetCommand() {
        super(13, 0);
        pack();
    }
}
