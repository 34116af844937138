/*
 * Force statement for a word tag: while the force flag is set, the tag takes the force value.
 */
package unnamed;

public class WordForceStatement extends ForceStatement {

    public WordForceStatement(ProjectCompiler compiler, ValueOperand forceFlag, ValueOperand forceValue,
            TagOperand tagOperand) {
        super(compiler, 1, forceFlag, forceValue, tagOperand);
    }
}
