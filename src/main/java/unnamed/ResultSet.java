/*
 * The compiled statements of a program's rungs, collected rung by rung; the helper factory maps
 * command codes for them.
 */
package unnamed;

public class ResultSet {

    private final CommandCodeMap helperFactory;

    public ResultSet(CommandCodeMap helperFactory) {
        this.helperFactory = helperFactory;
    }
}
