/*
 * Force statement for a boolean tag: while the force flag is set, the tag takes the force value.
 */
package unnamed;

public class BoolForceStatement extends AbstractInstruction {
    private final ValueOperand forceFlag;
    private final ValueOperand forceValue;
    private final TagOperand tagOperand;

    public BoolForceStatement(ProjectCompiler compiler, ValueOperand forceFlag, ValueOperand forceValue,
            TagOperand tagOperand) {
        super(compiler, "FORCE");
        this.forceFlag = forceFlag;
        this.forceValue = forceValue;
        this.tagOperand = tagOperand;
    }

    public ValueOperand getForceFlag() {
        return forceFlag;
    }

    public ValueOperand getForceValue() {
        return forceValue;
    }

    public TagOperand getTagOperand() {
        return tagOperand;
    }

    /** Words of a force statement. */
    static final int FORCE_LENGTH = 6;

    /**
     * The layout of the three force statements, chosen here: the FORCE command code, the length,
     * the kind (0 boolean, 1 word, 2 string), then the addresses of the force flag, the force
     * value and the forced tag.
     */
    static void writeForce(IntegerHexList output, AbstractInstruction statement, int kind, ValueOperand forceFlag,
            ValueOperand forceValue, TagOperand tagOperand) {
        ProjectCompiler compiler = statement.getCompiler();
        output.addItem(statement.getHelperFactory().getCode(statement.getInstructionKey()));
        output.addItem(Integer.valueOf(FORCE_LENGTH));
        output.addItem(Integer.valueOf(kind));
        output.addItem(Integer.valueOf((int) compiler.getMemoryMap().getValueAddress(forceFlag)));
        output.addItem(Integer.valueOf((int) compiler.getMemoryMap().getValueAddress(forceValue)));
        output.addItem(Integer.valueOf(compiler.getTagAddress(tagOperand.getTag())));
    }

    @Override
    public int getLength() {
        return BoolForceStatement.FORCE_LENGTH;
    }

    @Override
    public void writeTo(IntegerHexList output) {
        BoolForceStatement.writeForce(output, this, 0, forceFlag, forceValue, tagOperand);
    }
}
