/*
 * Compiled statement that stores a constant value at an index (byte offset) of the compiler's
 * constant table.
 * Subclasses fix the width (dword, byte, array); ProjectCompiler.StatementKind builds them by
 * reflection through their (ProjectCompiler, long, int) constructor.
 */
package unnamed;

public abstract class ValueStatement extends CommandInstruction {
    private final long value;
    private final int index;

    public ValueStatement(ProjectCompiler compiler, String name, long value, int index) {
        super(compiler, name, null);
        this.value = value;
        this.index = index;
        // The table offset in slot 1 and the value in slot 2: the layout chosen here.
        putInt(1, index);
        putInt(2, (int) value);
    }

    public long getValue() {
        return value;
    }

    public int getIndex() {
        return index;
    }

    /** Value statements need no init record. */
    @Override
    public InitBaseInstruction getInitInstruction() {
        return null;
    }
}
