/*
 * Force statement for a word tag: while the force flag is set, the tag takes the force value.
 */
package unnamed;

public class WordForceStatement extends AbstractInstruction {
    private final ValueOperand forceFlag;
    private final ValueOperand forceValue;
    private final TagOperand tagOperand;

    public WordForceStatement(ProjectCompiler compiler, ValueOperand forceFlag, ValueOperand forceValue,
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

    @Override
    public int getLength() {
        return BoolForceStatement.FORCE_LENGTH;
    }

    @Override
    public void writeTo(IntegerHexList output) {
        BoolForceStatement.writeForce(output, this, 1, forceFlag, forceValue, tagOperand);
    }
}
