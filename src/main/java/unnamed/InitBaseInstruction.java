/*
 * Emits a two-word init record: the helper-factory index of the instruction key, then a rung count
 * that starts at zero and grows by one per incrementRungCount call. getLength must stay 2 to match
 * the two items writeTo adds; toString gives, for example, "INITMOD\t3\n".
 */
package unnamed;

public class InitBaseInstruction extends AbstractInstruction {
    private int rungCount = 0;

    public InitBaseInstruction(ProjectCompiler r, String name) {
        super(r, name);
        resetRungNumbers();
    }

    public void incrementRungCount() {
        rungCount++;
    }

    @Override
    public int getLength() {
        return 2;
    }

    @Override
    public void writeTo(IntegerHexList output) {
        output.addItem(this.getHelperFactory().getCode(getInstructionKey()));
        output.addItem(new Integer(rungCount));
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(getName()).append("\t").append(rungCount).append("\n");
        return sb.toString();
    }
}
