/*
 * Clears the breakpoints of the scan debug session: scan debug command payload with action 15 and no fields.
 */
package unnamed;

public class ClearCommand extends FixedFieldMessage {

    public ClearCommand() {
        super(15, 0);
        pack();
    }
}
