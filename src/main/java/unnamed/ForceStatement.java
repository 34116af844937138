/*
 * Base of the force statements: while the force flag is set, the tag takes the force value. The
 * statement is the FORCE command code, the length, the kind (0 boolean, 1 word, 2 string), then
 * the addresses of the force flag, the force value and the forced tag.
 */
package unnamed;

public abstract class ForceStatement extends AbstractInstruction {
    /** Words of a force statement. */
    static final int FORCE_LENGTH = 6;

    private final int kind;
    private final ValueOperand forceFlag;
    private final ValueOperand forceValue;
    private final TagOperand tagOperand;

    protected ForceStatement(ProjectCompiler compiler, int kind, ValueOperand forceFlag, ValueOperand forceValue,
            TagOperand tagOperand) {
        super(compiler, "FORCE");
        this.kind = kind;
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

    @Override
    public int getLength() {
        return FORCE_LENGTH;
    }

    @Override
    public void writeTo(IntegerHexList output) {
        ProjectCompiler compiler = getCompiler();
        output.addItem(getHelperFactory().getCode(getInstructionKey()));
        output.addItem(Integer.valueOf(FORCE_LENGTH));
        output.addItem(Integer.valueOf(kind));
        output.addItem(Integer.valueOf((int) compiler.getMemoryMap().getValueAddress(forceFlag)));
        output.addItem(Integer.valueOf((int) compiler.getMemoryMap().getValueAddress(forceValue)));
        output.addItem(Integer.valueOf(compiler.getTagAddress(tagOperand.getTag())));
    }
}
