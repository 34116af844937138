/*
 * Value statement that stores a array constant.
 */
package unnamed;

public class ArrayValueStatement extends ValueStatement {

    public ArrayValueStatement(ProjectCompiler compiler, long value, int index) {
        super(compiler, "ARRAYVAL", value, index);
    }
}
