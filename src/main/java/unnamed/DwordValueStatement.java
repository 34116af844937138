/*
 * Value statement that stores a dword constant.
 */
package unnamed;

public class DwordValueStatement extends ValueStatement {

    public DwordValueStatement(ProjectCompiler compiler, long value, int index) {
        super(compiler, "DWORDVAL", value, index);
    }
}
