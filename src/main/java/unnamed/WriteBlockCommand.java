/*
 * Writes the block at a program address: scan debug command payload with action 3 and one int field at offset 0.
 */
package unnamed;

public class WriteBlockCommand extends FixedFieldMessage {

    public WriteBlockCommand(int address) {
        super(3, 4);
        setInt(0, address);
        pack();
    }
}
