/*
 * Opens a scan debug session, with or without the option flag: scan debug command payload with action 19 and one int field at offset 0.
 */
package unnamed;

public class OpenCommand extends FixedFieldMessage {

    public OpenCommand(boolean option) {
        super(19, 4);
        setInt(0, option ? 1 : 0);
        pack();
    }
}
