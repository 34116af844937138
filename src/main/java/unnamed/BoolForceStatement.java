/*
 * Force statement for a boolean tag: while the force flag is set, the tag takes the force value.
 */
package unnamed;

public class BoolForceStatement extends ForceStatement {

    public BoolForceStatement(ProjectCompiler compiler, ValueOperand forceFlag, ValueOperand forceValue,
            TagOperand tagOperand) {
        super(compiler, 0, forceFlag, forceValue, tagOperand);
    }
}
