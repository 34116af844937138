/*
 * Stops the scan at the current breakpoint: scan debug command payload with action 5 and no fields.
 */
package unnamed;

public class StopCommand extends FixedFieldMessage {

    public StopCommand() {
        super(5, 0);
        pack();
    }
}
