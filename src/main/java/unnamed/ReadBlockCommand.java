/*
 * Reads the block at a program address: scan debug command payload with action 1 and one int field at offset 0.
 */
package unnamed;

public class ReadBlockCommand extends FixedFieldMessage {

    public ReadBlockCommand(int address) {
        super(1, 4);
        setInt(0, address);
        pack();
    }
}
