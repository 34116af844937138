/*
 * State shared by the statements of one compile.
 */
package unnamed;

public class SharedState {

    private final ProjectCompiler compiler;

    public SharedState(ProjectCompiler compiler) {
        this.compiler = compiler;
    }
}
