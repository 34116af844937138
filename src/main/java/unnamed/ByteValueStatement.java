/*
 * Value statement that stores a byte constant.
 */
package unnamed;

public class ByteValueStatement extends ValueStatement {

    public ByteValueStatement(ProjectCompiler compiler, long value, int index) {
        super(compiler, "BYTEVAL", value, index);
    }
}
