/*
 * Compiler operand for the scan memory block of a module: where the module's scanned data lives.
 */
package unnamed;

public class MemoryBlockOperand implements EnableInput {
    private final ProjectCompiler compiler;
    private final Object memoryBlock;
    private final boolean output;

    public MemoryBlockOperand(ProjectCompiler compiler, Object memoryBlock, boolean output) {
        this.compiler = compiler;
        this.memoryBlock = memoryBlock;
        this.output = output;
    }

    public ProjectCompiler getCompiler() {
        return compiler;
    }

    public Object getMemoryBlock() {
        return memoryBlock;
    }

    public boolean isOutput() {
        return output;
    }
}
