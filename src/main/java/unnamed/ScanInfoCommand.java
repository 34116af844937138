/*
 * Asks for scan information, with or without the option flag: scan debug command payload with action 9 and one int field at offset 0.
 */
package unnamed;

public class ScanInfoCommand extends FixedFieldMessage {

    public ScanInfoCommand(boolean option) {
        super(9, 4);
        setInt(0, option ? 1 : 0);
        pack();
    }
}
