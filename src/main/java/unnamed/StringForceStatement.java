/*
 * Force statement for a string tag: while the force flag is set, the tag takes the force value.
 */
package unnamed;

public class StringForceStatement extends ForceStatement {

    public StringForceStatement(ProjectCompiler compiler, ValueOperand forceFlag, ValueOperand forceValue,
            TagOperand tagOperand) {
        super(compiler, 2, forceFlag, forceValue, tagOperand);
    }
}
