/*
 * Result of a rung node: a compiled statement that ORs enable inputs.
 */
package unnamed;


public abstract class RungResult extends AbstractInstruction {
    protected RungResult(ProjectCompiler compiler, String name) {
        super(compiler, name);
    }

    public abstract void addInput(EnableInput enableInput);

    public abstract boolean isFull();
}
